/*
 * Settings screen that turns the passcode lock on or off and changes the passcode by starting
 * PassCodeActivity in the matching mode. This screen never writes the switch's stored value. Its
 * change listener returns false, and onResume reads the real state from PassCodeSettings instead,
 * so coming back from the activity shows the actual result.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference

import com.zalvono.dschat.R
import com.zalvono.sylib.ui3.fragment.IfTitleFragment
import com.zalvono.sylibx.passcode.ui.PassCodeActivity
import com.zalvono.sylibx.passcode.utils.PassCodeSettings

/**
 * Security settings: the app passcode lock of the passcode library.
 */
class PrefSecurityFragment : PreferenceFragment(), IfTitleFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PassCodeSettings is initialised before its preference file, keys and enabled state are
        // used below and in onResume.
        PassCodeSettings.init(activity)
        // The library reads its settings from its own preferences file.
        preferenceManager.sharedPreferencesName = PassCodeSettings.PREF_NAME
        addPreferencesFromResource(R.xml.preference_configure_passcode)

        findPreference(PassCodeSettings.KEY_ENABLE)?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                val mode = if (newValue == true) PassCodeActivity.MODE_SET else PassCodeActivity.MODE_DISABLE
                startActivity(PassCodeActivity.newIntent(activity, mode))
                // The switch follows only once the passcode has been set or confirmed.
                false
            }
        findPreference(PassCodeSettings.KEY_CHANGE)?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                startActivity(PassCodeActivity.newIntent(activity, PassCodeActivity.MODE_CHANGE))
                // Returning true marks the click as handled.
                true
            }
    }

    override fun onResume() {
        super.onResume()
        (findPreference(PassCodeSettings.KEY_ENABLE) as? SwitchPreference)?.isChecked =
            PassCodeSettings.isPassCodeEnabled()
    }

    override fun getTitleResId() = R.string.pref_security
}
