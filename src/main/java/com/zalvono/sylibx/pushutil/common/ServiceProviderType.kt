/*
 * Push backends a provider reports; UNKNOWN also means no provider.
 */
package com.zalvono.sylibx.pushutil.common

enum class ServiceProviderType {
    FCM, XIAOMI, GETUI, UNKNOWN
}
