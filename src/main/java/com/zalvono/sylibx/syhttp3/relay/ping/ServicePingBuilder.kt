package com.zalvono.sylibx.syhttp3.relay.ping

/**
 * Makes the pings that tell whether a candidate address really reaches the wanted NAS service.
 */
abstract class ServicePingBuilder {
    /**
     * Leaving loginPortalAlias null pings the path without any alias prefix.
     */
    internal abstract fun generateServicePing(
        serviceId: String,
        serverId2: String,
        pingPath: String,
        loginPortalAlias: String? = null,
    ): ServicePing
}
