/*
 * Shared string keys for the switch-account code, plus one delay constant.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.util

object Common {
    const val AUTH_DEVICE_SUFFIX = "authDeviceSuffix"
    const val ARGS_ACCOUNT = "account"
    const val AUTH_SESSION = "authSession"
    const val ARGS_USER_INPUT_ADDRESS = "user_input_address"
    const val BACK_DELAY: Long = 2000

    /**
     * Names of boolean options for the switch-account flow.
     */
    const val LOGOUT_WHEN_BACK_PRESS = "logoutWhenBackPress"
    const val SUPPORT_SWITCH_ACCOUNT = "supportSwitchAccount"
    const val KEEP_DELETED_HISTORY_RECORD = "keepDeletedHistoryRecord"

    /**
     * These keys name manifest meta-data booleans that PackageUtil reads; a missing key counts as
     * false.
     */
    const val SUPPORT_MULTIPLE_LOGIN = "supportMultipleLogin"
    const val SUPPORT_ALL_CONNECTION_QUERY_HOSTNAME =
        "supportAllConnectionQueryHostname"
    const val SUPPORT_ALL_CONNECTION_ONLINE_STATUS =
        "supportAllConnectionOnlineStatus"
}
