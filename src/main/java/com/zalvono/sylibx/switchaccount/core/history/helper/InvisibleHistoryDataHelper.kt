/*
 * Removes a record from the invisible history. When a cookie is stored for that record, it also
 * logs the session out and then deletes the cookie; records without a cookie are only removed from
 * the history.
 */
package com.zalvono.sylibx.switchaccount.core.history.helper

import android.content.Context
import com.zalvono.sylibx.switchaccount.core.history.manager.InvisibleHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.other.util.LogoutUtil

object InvisibleHistoryDataHelper {
    fun removeHistoryAndCookie(record: HistoryRecord, context: Context) {
        InvisibleHistoryManager.getInstance(context)
            .removeHistory(record)
        val cookieManager = CookieManager.getInstance(context)
        val cookieData = cookieManager.getCookieData(record)
        if (cookieData != null) {
            LogoutUtil.doLogout(record, cookieData, context)
            cookieManager.removeCookieData(record)
        }
    }
}
