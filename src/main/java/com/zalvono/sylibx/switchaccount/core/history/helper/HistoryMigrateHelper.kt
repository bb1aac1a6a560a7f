/*
 * Copies login data into the shared history store once per install, and tracks this with two
 * boolean flags in a private preferences file. saveLoginDataToHistory passes a single LoginData
 * through LoginDataHelper as a DSM entry and sets its flag only when that save reports success.
 * upgradeOldHistory moves every usable record from the older sylib history manager into the newer
 * ShareHistoryManager and then sets its own flag. The two flags are independent, so either
 * migration can run or be skipped without the other.
 */
package com.zalvono.sylibx.switchaccount.core.history.helper

import android.content.Context
import android.text.TextUtils
import com.zalvono.sylib.history.HistoryRecord as OldHistoryRecord
import com.zalvono.sylib.history.ShareHistoryManager as OldShareHistoryManager
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord

object HistoryMigrateHelper {
    /**
     * Both flags live in this file and default to false, so clearing the file makes both
     * migrations run again on their next call.
     */
    private const val PREF_FILE_NAME = "login_data_migrate_helper"
    private const val ARG_IS_LOGIN_DATA_MIGRATE = "args_is_login_data_migrate"
    private const val ARG_IS_OLD_HISTORY_MIGRATE = "args_is_old_history_migrate"

    /**
     * migrate DsmLoginData to history (ShareHistoryManager )
     */
    fun saveLoginDataToHistory(loginData: LoginData, context: Context) {
        val preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

        // Once the flag is set, later login data is not copied by this method; isMigrated exposes
        // the same check to callers.
        if (isMigrated(context)) {
            return
        }
        val loginDataForCurrentHistory = loginData
        val isSuccess = LoginDataHelper.saveOrUpdateLoginDataToHistory(loginDataForCurrentHistory, LoginCommon.SynoService.DSM, context)
        // An empty address or account makes the save return false and leaves the flag unset, so
        // the next call tries again.
        if (isSuccess) {
            preferences.edit().putBoolean(ARG_IS_LOGIN_DATA_MIGRATE, true).apply()
        }
    }
    
    fun isMigrated(context: Context): Boolean {
        val preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        return preferences.getBoolean(ARG_IS_LOGIN_DATA_MIGRATE, false)
    }

    /**
     * transform old history (HistoryRecord in sylib.history) to history (ShareHistoryManager in sylibx)
     */
    fun upgradeOldHistory(context: Context) {
        val preference = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        if (preference.getBoolean(ARG_IS_OLD_HISTORY_MIGRATE, false)) {
            return
        }

        val oldShareHistoryManager = getOldShareHistoryManager(context)
        val oldHistoryList = oldShareHistoryManager.getAllHistory(true)
        val newShareHistoryManager = getNewShareHistoryManager(context)
        val newHistoryList: MutableList<HistoryRecord> = mutableListOf()
        for (historyRecord in oldHistoryList) {
            // Null entries and those with an empty address or account are dropped, which matches
            // the minimum LoginDataHelper requires before saving.
            if (historyRecord != null && !TextUtils.isEmpty(historyRecord.address) && !TextUtils.isEmpty(historyRecord.account)) {
                newHistoryList.add(transformToNewHistoryRecord(historyRecord))
            }
        }
        // The flag is set after the bulk save however many records survived filtering, so an empty
        // old history still marks this migration as done.
        newShareHistoryManager.saveAllHistory(newHistoryList)
        preference.edit().putBoolean(ARG_IS_OLD_HISTORY_MIGRATE, true).apply()
    }

    private fun getNewShareHistoryManager(context: Context): ShareHistoryManager {
        return ShareHistoryManager.getInstance(context)
    }

    private fun getOldShareHistoryManager(context: Context): OldShareHistoryManager {
        return OldShareHistoryManager.getInstance(context, context.packageName)
    }

    private fun transformToNewHistoryRecord(oldHistoryRecord: OldHistoryRecord): HistoryRecord {
        // Old records carry no service, so every migrated entry is tagged DSM and its last field
        // is left null.
        return HistoryRecord(
            oldHistoryRecord.address,
            oldHistoryRecord.account,
            oldHistoryRecord.password,
            oldHistoryRecord.isHttps,
            LoginCommon.SynoService.DSM,
            null
        )
    }
}
