/*
 * Process-wide facade over DistributeSyncStorage. It takes the instance lock for writes and
 * full-list reads, ignores null arguments, and adds lookups by connection info plus a
 * recommended-record rule that also consults CookieManager. Both delegates are fetched once, in
 * init, from the first context given to getInstance.
 */
package com.zalvono.sylibx.switchaccount.core.history.manager

import android.content.Context
import android.text.TextUtils
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.switchaccount.core.history.DistributeSyncStorage
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager

class ShareHistoryManager private constructor(context: Context) {
    private val mHistoryOperationImpl: DistributeSyncStorage
    private val mCookieManager: CookieManager

    fun queryHistoryFromSynoApps(listener: HistoryQueryListener) {
        mHistoryOperationImpl.queryHistoryFromSynoApps(listener)
    }

    val allHistory: List<HistoryRecord>
        /**
         * Each read asks the storage again; nothing is cached here.
         */
        @Synchronized get() = mHistoryOperationImpl.getAllHistory()
    @Synchronized fun saveHistory(record: HistoryRecord?) {
        if (record != null) {
            mHistoryOperationImpl.saveHistory(record)
        }
    }

    @Synchronized fun saveAllHistory(records: List<HistoryRecord>?) {
        if (records != null) {
            mHistoryOperationImpl.saveAllHistory(records)
        }
    }

    @Synchronized fun deleteHistory(record: HistoryRecord?) {
        if (record != null) {
            mHistoryOperationImpl.deleteHistory(record)
        }
    }

    /**
     * cookie > password > noise
     */
    val recommendHistory: HistoryRecord?
        get() {
            // The list is read once, so both passes and the fallback work on the same snapshot.
            val allHistory = allHistory
            if (allHistory.isEmpty()) {
                return null
            }

            // This first record is returned only when no record has a cookie, a password or noise.
            var recommendHistory: HistoryRecord? = allHistory[0]
            // Example: for [A with a password and no cookie, B with a cookie], B is returned,
            // because the cookie pass covers every record before the password pass starts.
            for (historyRecord in allHistory) {
                if (mCookieManager.getCookieData(historyRecord) != null) {
                    return historyRecord
                }
            }

            for (historyRecord in allHistory) {
                if ((historyRecord.password != null) || (historyRecord.noise != null)) {
                    return historyRecord
                }
            }
            return recommendHistory
        }

    fun getHistory(connectionInfoProvider: ConnectionInfoProvider?): HistoryRecord? {
        return if (connectionInfoProvider == null) {
            // Matching uses the typed address, the account and the HTTPS flag taken from the
            // provider.
            null
        } else mHistoryOperationImpl.getHistory(connectionInfoProvider.userInputAddress, connectionInfoProvider.account, connectionInfoProvider.isHttps)
    }

    fun getHistory(historyRecordHash: Int): HistoryRecord? {
        return mHistoryOperationImpl.getHistory(historyRecordHash)
    }

    fun containHistory(historyRecord: HistoryRecord?): Boolean {
        // An empty address or account gives false without reading storage; otherwise membership is
        // a contains check, by HistoryRecord equality, on the full list.
        return (historyRecord != null
                && !TextUtils.isEmpty(historyRecord.userInputAddress)
                && !TextUtils.isEmpty(historyRecord.account)
                && allHistory.contains(historyRecord))
    }

    companion object {
        private var sInstance: ShareHistoryManager? = null
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): ShareHistoryManager {
            if (sInstance == null) {
                sInstance = ShareHistoryManager(context)
            }
            return sInstance ?: throw RuntimeException("can not initialize ShareHistoryManager")
        }
    }

    init {
        // The cookie manager gets the application context, while the storage gets the context
        // exactly as it was passed.
        mCookieManager = CookieManager.getInstance(context.applicationContext)
        mHistoryOperationImpl = DistributeSyncStorage.getInstance(context)
    }
}
