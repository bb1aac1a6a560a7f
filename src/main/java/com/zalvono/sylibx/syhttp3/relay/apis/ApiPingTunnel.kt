/*
 * Picks a tunnel RelayResult for a service by racing two pings, one with the login portal alias
 * and one without. call returns the given relayResult unchanged when no alias is set. Otherwise it
 * builds both pings, submits each against the protocol, host and port of relayResult.realUrl into
 * one shared CompletionService, and takes the first result. An IOException yields null, while an
 * empty pingPath or a missing serverId2 throws IllegalArgumentException.
 */
package com.zalvono.sylibx.syhttp3.relay.apis

import android.util.Log
import com.zalvono.sylibx.syhttp3.CompletionService
import com.zalvono.sylibx.syhttp3.relay.RelayResult
import com.zalvono.sylibx.syhttp3.relay.models.ServerInfo
import com.zalvono.sylibx.syhttp3.relay.ping.ServicePing
import com.zalvono.sylibx.syhttp3.relay.ping.ServicePingBuilder
import java.io.IOException

class ApiPingTunnel(
    private val serverInfo: ServerInfo,
    private val serviceId: String,
    private val pingPath: String,
    private val relayResult: RelayResult,
    private val loginPortalAlias: String? = null,
) {
    @Throws(IOException::class)
    fun call(
        servicePingBuilder: ServicePingBuilder,
    ): RelayResult? {
        // With a null or empty alias no ping is made, so the pingPath and serverId2 checks below
        // never run.
        if (loginPortalAlias.isNullOrEmpty()) {
            return relayResult
        }

        if (pingPath.isNotEmpty()) {
            val serverId2 = serverInfo.serverId2 ?: throw IllegalArgumentException("serverId2 == null")

            // Ping with and without the login portal alias; the first answer wins
            val ping1 = servicePingBuilder.generateServicePing(serviceId, serverId2, pingPath)
            val ping2 = servicePingBuilder.generateServicePing(serviceId, serverId2, pingPath, loginPortalAlias)

            // Both submissions feed this one service, which lets takeFirstResult return whichever
            // ping completes first.
            val tunnelComplete = CompletionService<RelayResult>()

            return try {
                composeTunnelServiceAndSubmit(relayResult, ping1, tunnelComplete)
                composeTunnelServiceAndSubmit(relayResult, ping2, tunnelComplete)
                // Null when neither ping yields a result; a winner is rewrapped with its own
                // realUrl and CONNECTIVITY_TUNNEL.
                tunnelComplete.takeFirstResult()?.let { result ->
                    RelayResult(result.realUrl, RelayResult.CONNECTIVITY_TUNNEL)
                }
            } catch (e: IOException) {
                // An IOException from either submission or from takeFirstResult gives null, the
                // same outcome as no result.
                Log.e(TAG, "IOException: ${e.message ?: ""}")
                null
            }
        } else {
            // Reached only when an alias is set; with no alias, an empty path is accepted.
            throw IllegalArgumentException("pingPongPath is empty")
        }
    }

    private fun composeTunnelServiceAndSubmit(
        result: RelayResult,
        servicePing: ServicePing,
        service: CompletionService<RelayResult>,
    ) {
        // Both pings share this target; only the ServicePing differs between them.
        val protocol = result.realUrl.protocol
        val host = result.realUrl.host
        val port = result.realUrl.port
        service.submit(
            servicePing.ping(protocol, host, port, RelayResult.CONNECTIVITY_TUNNEL)
        )
    }

    companion object {
        private const val TAG = "ApiPingTunnel"
    }
}
