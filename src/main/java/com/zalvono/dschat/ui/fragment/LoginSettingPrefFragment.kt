/*
 * Builds the settings screen from the shared pref_setting XML and trims it to the entries wanted
 * here. The info, setting and encrypt categories and the EULA entry are removed, and the rest is
 * wired up: a privacy link opened in a viewer app, the app version as a summary, and an analytics
 * entry whose on/off summary is refreshed in onResume. The easter egg bound in initView is unbound
 * in onDestroy.
 */
package com.zalvono.dschat.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceScreen
import com.zalvono.dschat.R
import com.zalvono.dschat.util.AppLogUtil
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PackageUtil
import com.zalvono.dschat.util.UDCHelper

class LoginSettingPrefFragment : BasePreferenceFragment() {

    /**
     * Null when the XML has no "analytics" entry of type PreferenceScreen; onResume then skips the
     * summary update.
     */
    private var mAnalytics: PreferenceScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

        // Read on every resume, so a change made on another screen shows when the user returns.
        val status = if (UDCHelper.isEnabled()) R.string.str_on else R.string.str_off
        if (mAnalytics != null) {
            mAnalytics!!.setSummary(status)
        }
    }

    private fun initView() {
        addPreferencesFromResource(R.xml.pref_setting)

        // These casts throw if a key is missing from pref_setting or has another preference type,
        // so the XML must keep these keys and types.
        val root = findPreference("root_preference") as PreferenceScreen
        root.removePreference(findPreference("info") as PreferenceCategory)
        root.removePreference(findPreference("setting") as PreferenceCategory)
        root.removePreference(findPreference("encrypt") as PreferenceCategory)

        val analytics = findPreference("analytics")
        // A type check rather than a cast, so a missing or differently typed analytics entry is
        // tolerated.
        if (analytics is PreferenceScreen) {
            mAnalytics = analytics
        }

        val privacyStatement = findPreference("privacy_statement") as PreferenceScreen
        privacyStatement.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val url = context.getString(R.string.privacy_policy_link)
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // With no app able to open the link, startActivity throws ActivityNotFoundException;
            // it is logged and the click is otherwise ignored.
            try {
                startActivity(i)
            } catch (activityNotFoundException: ActivityNotFoundException) {
                LoggerUtil.e("startActivity fail", activityNotFoundException)
            }
            // Returning false reports the click as not handled by this listener.
            false
        }

        val eula = findPreference("eula") as PreferenceScreen
        val about = findPreference("about") as PreferenceCategory
        about.removePreference(eula)

        val version = findPreference("version") as PreferenceScreen
        version.summary = PackageUtil.getPackageVersion(activity)
        AppLogUtil.bindEasterEgg(this)
    }

    // Opens the EULA page; not attached to any preference
    private fun onEulaClick(preference: Preference): Boolean {
        val url = context.getString(R.string.eula_link)
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(i)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            LoggerUtil.e("startActivity fail", activityNotFoundException)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the bindEasterEgg call made in initView.
        AppLogUtil.unBindEasterEgg()
    }

    fun getTitleResId(): Int = R.string.login_settings
}
