/*
 * Stores the broadcast context and forwards parsed history events to DistributeSyncStorage.
 * Records with an empty address or account are not forwarded. onReceive sets mContext before
 * calling super, because every handler reads it. A delete with a stored cookie may first save the
 * record to InvisibleHistoryManager, then logs the session out and removes its cookie before
 * telling storage.
 */
package com.zalvono.sylibx.switchaccount.core.history.receiver

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zalvono.sylibx.switchaccount.core.history.DistributeSyncStorage
import com.zalvono.sylibx.switchaccount.core.history.manager.InvisibleHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryDataList
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.other.util.LogoutUtil
import com.zalvono.sylibx.switchaccount.core.manager.other.util.PackageUtil

class HistoryEventReceiver : AbstractHistoryEventReceiver() {

    /**
     * Assigned at the start of each onReceive; reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        mContext = context
        super.onReceive(context, intent)
    }

    override fun handleAddOrUpdate(record: HistoryRecord) {
        if (!TextUtils.isEmpty(record.userInputAddress) && !TextUtils.isEmpty(record.account)) {
            DistributeSyncStorage.getInstance(mContext).onReceiveAddOrUpdate(record)
        }
    }

    override fun handleDeleteOneWithConnection(record: HistoryRecord) {
        InvisibleHistoryManager.getInstance(mContext).also { invisibleHistoryManager ->
            val cookieManager = CookieManager.getInstance(mContext)
            if (!TextUtils.isEmpty(record.userInputAddress) && !TextUtils.isEmpty(record.account)) {
                // When the package is set to keep deleted records, a copy goes to
                // InvisibleHistoryManager before anything is removed.
                if (PackageUtil.isKeepDeletedHistoryRecord(mContext)) {
                    invisibleHistoryManager.addHistory(record)
                }
                // Logout is given the cookie read here, so this call must run before
                // removeCookieData clears it.
                LogoutUtil.doLogout(record, cookieManager.getCookieData(record), mContext)
                cookieManager.removeCookieData(record)
                DistributeSyncStorage.getInstance(mContext).onReceiveDeleteOne(record)
            }
        }
    }

    override fun handleDeleteOneWithoutConnection(record: HistoryRecord) {
        if (!TextUtils.isEmpty(record.userInputAddress) && !TextUtils.isEmpty(record.account)) {
            DistributeSyncStorage.getInstance(mContext).onReceiveDeleteOne(record)
        }
    }

    override fun handleRequestAll(appPkgName: String) {
        DistributeSyncStorage.getInstance(mContext).onReceiveRequestAll(appPkgName)
    }

    override fun handleSendAll(shareHistoryDataList: ShareHistoryDataList) {
        DistributeSyncStorage.getInstance(mContext).also { distSyncStorage ->
            shareHistoryDataList.shareHistories.listIterator().apply {
                while (hasNext()) {
                    val next = next()
                    if (TextUtils.isEmpty(next.mUserInputAddress) || TextUtils.isEmpty(next.mAccount)) {
                        remove()
                    }
                }
            }
            distSyncStorage.onReceiveSendAll(shareHistoryDataList)
        }
    }
}
