/*
 * Turns the saved login history into a connection count by pairing the history manager with the
 * cookie manager. A record without stored cookie data is not counted.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.util

import android.content.Context
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager

object LoginUtil {
    /**
     * Counts the history records that CookieManager holds cookie data for.
     */
    fun getCurrentConnectionCount(context: Context): Int {
        // Both managers receive the application context, so a short-lived context passed in is not
        // handed on to them.
        val applicationContext = context.applicationContext
        return CookieManager.getInstance(applicationContext)
            .let { cookieManager ->
                ShareHistoryManager.getInstance(applicationContext)
                    .allHistory
                    .filter { provider: HistoryRecord ->
                        cookieManager.getCookieData(provider) != null
                    }
            }.count()
    }
}
