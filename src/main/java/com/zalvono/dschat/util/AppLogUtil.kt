/*
 * Keeps one preference fragment and one EasterEggHandler in object-wide state, so that a handler
 * built with a count of 3 watches the "version" preference. bindEasterEgg must run before any taps
 * are counted; it detaches any earlier handler and binds a new one. Each time the easter egg
 * triggers, the handler is rebuilt, so the count starts over. unBindEasterEgg clears the fragment
 * and detaches the handler.
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.preference.Preference
import android.preference.PreferenceFragment

import com.zalvono.dschat.ext.launchAppLogActivity
import com.zalvono.sylibx.applog.ui.SyLogUi
import com.zalvono.sylibx.applog.ui.util.EasterEggHandler

object AppLogUtil {

    private var mPreferenceFragment: PreferenceFragment? = null
    private var mEasterEggHandler: EasterEggHandler? = null

    @JvmStatic
    fun bindEasterEgg(preferenceFragment: PreferenceFragment) {
        mPreferenceFragment = preferenceFragment
        internalBindEasterEgg()
    }

    @JvmStatic
    fun unBindEasterEgg() {
        mPreferenceFragment = null
        mEasterEggHandler?.unbind()
    }

    private fun getVersionPref(): Preference =
        mPreferenceFragment?.findPreference("version") as Preference

    private fun internalBindEasterEgg() {
        mEasterEggHandler?.unbind()
        // Three taps on the version preference trigger the easter egg
        mEasterEggHandler = EasterEggHandler(3) { onEasterEggTrigger(it) }.also { easterEggHandler ->
            easterEggHandler.bind(getVersionPref())
        }
    }

    /**
     * Receives the remaining count, and only zero acts: it flips the log setting, opens the log
     * screen, then rebinds a new handler.
     */
    internal fun onEasterEggTrigger(remainCount: Int) {
        if (remainCount == 0) {
            val isEnable = SyLogUi.isLogSettingEnabled()
            SyLogUi.setSettingEnabled(!isEnable)

            // Skipped when the fragment has been unbound or has no activity.
            mPreferenceFragment?.activity?.let(Activity::launchAppLogActivity)
            internalBindEasterEgg()
        }
    }
}
