/*
 * Loads the analytics preference screen and, on each resume, sets the summary of the "analytics"
 * entry to on or off from UDCHelper.isEnabled(), so the text reflects changes made while the
 * screen was hidden.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment

import com.zalvono.dschat.R
import com.zalvono.dschat.util.UDCHelper
import com.zalvono.sylib.ui3.fragment.IfTitleFragment

class PrefAnalyticsFragment : PreferenceFragment(), IfTitleFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_analytics)
    }

    override fun onResume() {
        super.onResume()
        val statusRes = if (UDCHelper.isEnabled()) R.string.str_on else R.string.str_off
        // The ?. call leaves the summary untouched when the XML holds no preference with this key.
        findPreference("analytics")?.setSummary(statusRes)
    }

    override fun getTitleResId() = R.string.analytics_setting

}
