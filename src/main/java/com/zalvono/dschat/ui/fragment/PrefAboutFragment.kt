/*
 * Builds the About preference screen from XML and attaches a click handler that opens the privacy
 * policy link. It also removes the eula entry from the about screen and shows the package version
 * as the version summary. The easter-egg binding made in onCreate is released in onDestroy.
 */
package com.zalvono.dschat.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen

import com.zalvono.dschat.R
import com.zalvono.dschat.util.AppLogUtil
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PackageUtil
import com.zalvono.sylib.ui3.fragment.IfTitleFragment

class PrefAboutFragment : PreferenceFragment(), IfTitleFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_about)

        findPreference("privacy_statement")
            .onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(context.getString(R.string.privacy_policy_link))
            try {
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                LoggerUtil.e("startActivity fail", e)
            }

            // Returning false reports the click as not consumed.
            false
        }

        // Removes eula from the about screen; the cast throws if about is not a PreferenceScreen.
        findPreference("eula").also {
            findPreference("about").let { parent ->
                (parent as PreferenceScreen).removePreference(it)
            }
        }
        findPreference("version").summary = PackageUtil.getPackageVersion(activity)

        AppLogUtil.bindEasterEgg(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with bindEasterEgg in onCreate.
        AppLogUtil.unBindEasterEgg()
    }

    override fun getTitleResId(): Int = R.string.str_about

}
