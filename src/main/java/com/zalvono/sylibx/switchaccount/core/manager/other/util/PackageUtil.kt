package com.zalvono.sylibx.switchaccount.core.manager.other.util

import android.content.Context
import android.content.pm.PackageManager
import com.zalvono.sylibx.switchaccount.core.manager.other.util.Common.KEEP_DELETED_HISTORY_RECORD
import com.zalvono.sylibx.switchaccount.core.manager.other.util.Common.SUPPORT_ALL_CONNECTION_ONLINE_STATUS
import com.zalvono.sylibx.switchaccount.core.manager.other.util.Common.SUPPORT_ALL_CONNECTION_QUERY_HOSTNAME
import com.zalvono.sylibx.switchaccount.core.manager.other.util.Common.SUPPORT_MULTIPLE_LOGIN
import com.zalvono.sylibx.switchaccount.core.manager.other.util.Common.SUPPORT_SWITCH_ACCOUNT

//e.g.
//<meta-data android:name="supportSwitchAccount" android:value="true" />
object PackageUtil {

    /**
     * @return if this option is turned on, then it should keep deleted
     * history records
     */
    fun isKeepDeletedHistoryRecord(context: Context): Boolean = getMetaBooleanOrNull(context, KEEP_DELETED_HISTORY_RECORD)
        ?: false

    /**
     * @return if this option is turned on, then it should support multiple login
     * related function
     */
    fun isSupportMultipleLogin(context: Context): Boolean = getMetaBooleanOrNull(context, SUPPORT_MULTIPLE_LOGIN)
        ?: false

    /**
     * @return if this option is turned on, then it should support switch account
     * related function
     */
    fun isSupportSwitchAccount(context: Context): Boolean = getMetaBooleanOrNull(context, SUPPORT_SWITCH_ACCOUNT)
        ?: false

    /**
     * @return if this option is turned on, then it should support querying hostname
     * feature of all connection records
     */
    fun isSupportAllConnectionQueryHostname(context: Context): Boolean =
        getMetaBooleanOrNull(context, SUPPORT_ALL_CONNECTION_QUERY_HOSTNAME) ?: false

    /**
     * @return if this option is turned on, then it should support querying online
     * status feature of all connection records
     */
    fun isSupportAllConnectionOnlineStatus(context: Context): Boolean =
        getMetaBooleanOrNull(context, SUPPORT_ALL_CONNECTION_ONLINE_STATUS) ?: false

    /**
     * Returns the flag's Boolean value only when the key exists in the application meta-data. It
     * returns null when the key is absent, when there is no meta-data, or when the package lookup
     * fails. Every public getter maps null to false, so a missing flag means off. If the key holds
     * a non-Boolean value, Bundle.getBoolean gives false.
     */
    private fun getMetaBooleanOrNull(context: Context, key: String): Boolean? = try {
        context
            .packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .let { it.metaData?.containsKey(key)?.takeIf { contain -> contain }?.let { _ -> it.metaData.getBoolean(key) } }
    } catch (e: PackageManager.NameNotFoundException) {
        // Only NameNotFoundException is caught. The flag is then treated as unset and is not
        // rethrown.
        e.printStackTrace()
        null
    }
}
