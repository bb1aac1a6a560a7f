/*
 * Ties login data to the shared history and cookie stores: it saves login data as a history record
 * for a service and checks whether the current connection is still known. A connection counts as
 * valid only when both a cookie and a history record exist for it. If either is gone,
 * checkCurrentLoginData shows a dialog whose OK button runs the caller's logout callback and then
 * navigates to the given login portal activity.
 */
package com.zalvono.sylibx.switchaccount.core.history.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.R
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil

object LoginDataHelper {
    fun saveOrUpdateLoginDataToHistory(
        loginData: LoginData, service: LoginCommon.SynoService, context: Context
    ): Boolean {
        var isSuccess = false
        // Both the typed address and the account are required; otherwise nothing is written and
        // false is returned, which lets HistoryMigrateHelper retry later.
        if (!TextUtils.isEmpty(loginData.userInputAddress) && !TextUtils.isEmpty(loginData.account)) {
            val shareHistoryManager = ShareHistoryManager.getInstance(context)
            shareHistoryManager.saveHistory(HistoryRecord(loginData, service))
            isSuccess = true
        }

        return isSuccess
    }

    fun checkCurrentLoginData(
        loginData: LoginData,
        currentActivity: Activity,
        loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>,
        logoutCallBack: () -> Unit
    ) {
        // The application context serves the store lookups, while the dialog itself is built on
        // the activity.
        val context = currentActivity.applicationContext
        if (!isConnectionInfoValid(loginData, context)) {
            showCurrentIsLogoutAlertDialog(currentActivity, logoutCallBack, loginPortalActivity)
        }
    }

    fun isConnectionInfoValid(connectionInfoProvider: ConnectionInfoProvider, context: Context): Boolean {
        val cookieManager = CookieManager.getInstance(context)
        val shareHistoryManager = ShareHistoryManager.getInstance(context)
        // Example: a record still in history whose cookie was removed gives false, so the user is
        // treated as logged out.
        return (cookieManager.getCookieData(connectionInfoProvider) != null) && (shareHistoryManager.getHistory(connectionInfoProvider) != null)
    }

    private fun showCurrentIsLogoutAlertDialog(
        currentActivity: Activity,
        logoutCallBack: () -> Unit,
        loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>
    ) {
        val msg = currentActivity.getString(R.string.str_current_account_is_removed)
        // The dialog cannot be cancelled, so it closes only through OK, which runs logoutCallBack
        // before navigating away.
        AlertDialog.Builder(currentActivity)
            .setTitle(R.string.error)
            .setMessage(msg)
            .setPositiveButton(R.string.str_ok) { dialogInterface, i ->
                logoutCallBack()
                ActivityUtil.navigateWhenLogout(currentActivity, loginPortalActivity)
            }
            .setCancelable(false)
            .show()
    }
}
