/*
 * Maps a ServiceProviderType to the SDK identifier string and the registration-id key name; all
 * three entries use the key "registration_id".
 */
package com.zalvono.sylibx.pushutil.pair.data

import com.zalvono.sylibx.pushutil.common.ServiceProviderType

enum class SdkInfo(
    val sdkValue: String,
    val registrationIdKey: String
) {
    FCM("GCM", "registration_id"),
    GETUI("GETUI", "registration_id"),
    XIAOMI("XMPUSH", "registration_id");

    companion object {
        fun getInstance(type: ServiceProviderType): SdkInfo {

            return when (type) {
                ServiceProviderType.XIAOMI -> XIAOMI
                ServiceProviderType.GETUI -> GETUI
                else -> FCM
            }
        }
    }
}
