/*
 * Opens the account-switching screens by building explicit Intents to activity classes the caller
 * passes in, and shows a dialog that forces a return to the login portal. Every navigate method
 * does nothing when the source activity is already finishing. Only the login portal route clears
 * the task and finishes the caller; the other routes push a new screen on top. The login route
 * copies LoginData fields into extras under fixed keys that the receiving activity must read by
 * the same names.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.R
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractAllConnectionActivity
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity
import com.zalvono.sylib.sycertificatemanager.ui.activity.AbstractCertificateManageActivity

import kotlin.jvm.JvmStatic

object ActivityUtil {

    /**
     * Show alert dialog for current account is leaved.
     *
     * @param activity              Current activity.
     * @param loginPortalActivity   Login portal activity.
     */
    fun showCurrentIsLeavedAlertDialog(activity: Activity, loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>): AlertDialog {
        // Cancelable is off, so the OK button is the only way out; the destroyed check stops the
        // tap from navigating away from an activity that is already gone.
        return AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(activity.getString(R.string.str_current_account_is_leaved))
                .setPositiveButton(R.string.str_ok) { _, _ ->
                    if (!activity.isDestroyed) {
                        navigateWhenLogout(
                                activity,
                                loginPortalActivity
                        )
                    }
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Navigate to login portal activity.
     *
     * @param currentActivity       Current activity.
     * @param loginPortalActivity   Login portal activity.
     */
    fun navigateWhenLogout(
            currentActivity: Activity,
            loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>) {
        // Delegates with no extra work, so logout navigation behaves exactly like opening the
        // login portal directly.
        navigateToLoginPortalActivity(
                currentActivity,
                loginPortalActivity
        )
    }

    @JvmStatic
    fun navigateToLoginPortalActivity(activity: Activity, loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>) {
        if (activity.isFinishing) {
            return
        }
        val intent = Intent(activity, loginPortalActivity)
        // CLEAR_TASK together with NEW_TASK empties the current task, so the portal becomes its
        // root and Back cannot return to the screens behind it; finish() then ends the caller as
        // well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    fun navigateToAllConnectionActivity(activity: Activity, allConnectionActivity: Class<out AbstractAllConnectionActivity>) {
        if (activity.isFinishing) {
            return
        }
        // No flags are set, so the new screen stacks on the caller, which stays alive for Back.
        val intent = Intent(activity, allConnectionActivity)
        activity.startActivity(intent)
    }

    fun navigateToCertificateManageActivity(
            activity: Activity,
            certificateManageActivity: Class<out AbstractCertificateManageActivity>
    ) {
        if (activity.isFinishing) {
            return
        }
        val intent = Intent(activity, certificateManageActivity)
        activity.startActivity(intent)
    }

    fun navigateToLoginActivity(
            activity: Activity,
            loginData: LoginData?,
            loginActivity: Class<out BaseLoginActivity>,
            logoutWhenBackPress: Boolean = false
    ) {
        if (activity.isFinishing) {
            return
        }
        val intent = Intent(activity, loginActivity)
        // With a null loginData no extras are attached, so logoutWhenBackPress is not sent even
        // when it is true.
        if (loginData != null) {
            val bundle = Bundle()
            // An empty or null address or account is left out rather than stored; is_https is
            // written whenever loginData is present.
            if (!TextUtils.isEmpty(loginData.userInputAddress)) {
                bundle.putString("address", loginData.userInputAddress)
            }
            if (!TextUtils.isEmpty(loginData.account)) {
                bundle.putString("account", loginData.account)
            }
            bundle.putBoolean("is_https", loginData.isHttps)
            bundle.putBoolean("logoutWhenBackPress", logoutWhenBackPress)
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }
}
