/*
 * fetchRealURL asks the relay service for the server's info. Unless relay-only, it pings the
 * direct candidates in parallel; unless direct-only, it falls back to a ping through the relay
 * address. It then stores the resulting record through RelayUtil and returns it. Failures surface
 * as RelayException carrying the service's errno or a local one. The lazily created singleton
 * shares one OkHttp client for the service query.
 */
package com.zalvono.sylibx.syhttp3.relay

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.zalvono.sylibx.syhttp3.CompletionService
import com.zalvono.sylibx.syhttp3.relay.apis.ApiPingTunnel
import com.zalvono.sylibx.syhttp3.relay.models.ServerInfo
import com.zalvono.sylibx.syhttp3.relay.ping.ServicePingBuilder
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Resolves a QuickConnect id: asks the relay service for the server's addresses, pings them all
 * and keeps the first that answers; the relay address is the last resort.
 */
class RelayManager private constructor() {

    /**
     * These 10-second timeouts apply to the relay service query made here.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * @param isRelayOnly skip the direct addresses and use the relay address
     * @param isDirectOnly never fall back to the relay address
     */
    @Throws(IOException::class)
    fun fetchRealURL(
        recordKey: RelayRecordKey,
        servicePingBuilder: ServicePingBuilder,
        isRelayOnly: Boolean,
        isDirectOnly: Boolean,
    ): RelayRecord {
        // The https flag picks the service id and ping path.
        val relayInfo = RelayUtil.getRelayInfo(recordKey.isHttps)
        val serviceId = relayInfo.serviceId
        val pingPath = relayInfo.pingPath
        // Throws before any ping when the service is unreachable or answers with a nonzero errno.
        val serverInfo = requestServerInfo(recordKey.serverId, serviceId)
        val protocol = if (recordKey.isHttps) RelayUtil.HTTPS else RelayUtil.HTTP

        var result: RelayResult? = null
        if (!isRelayOnly) {
            result = pingDirectAddresses(serverInfo, serviceId, pingPath, protocol, servicePingBuilder)
        }
        val service = serverInfo.service
        // The relay fallback needs a non-empty relay IP and a positive port; with both isRelayOnly
        // and isDirectOnly set, neither path runs and the exception below is thrown.
        if (result == null && !isDirectOnly && service != null && !service.relayIp.isNullOrEmpty() && service.relayPort > 0) {
            val relayResult = RelayResult(URL(protocol, service.relayIp, service.relayPort, ""), RelayResult.CONNECTIVITY_RELAY)
            // A null result from the tunnel ping leads to the exception below.
            result = ApiPingTunnel(serverInfo, serviceId, pingPath, relayResult).call(servicePingBuilder)
        }
        if (result == null) {
            throw RelayException(RelayException.ERRNO_NO_REACHABLE_ADDRESS, "no reachable address for ${recordKey.serverId}")
        }

        // The record takes serverId2 and fingerprints from the same reply, and is stored before it
        // is returned.
        val record = RelayRecord.create(recordKey, result, serverInfo.serverId2, serverInfo.fingerPrints)
        RelayUtil.setRelayRecord(record)
        return record
    }

    /**
     * Asks the relay service again, only for the certificate fingerprints of the stored record.
     */
    @Throws(IOException::class)
    fun updateRecordFingerPrint(recordKey: RelayRecordKey): RelayRecord {
        // With nothing stored it starts from an empty record, so the result has no URL but fresh
        // fingerprints; it is returned, not stored.
        val record = RelayUtil.getRelayRecord(recordKey) ?: RelayRecord.empty(recordKey)
        val serverInfo = requestServerInfo(recordKey.serverId, RelayUtil.getRelayInfo(recordKey.isHttps).serviceId)
        return record.withFingerPrints(serverInfo.fingerPrints)
    }

    private fun pingDirectAddresses(
        serverInfo: ServerInfo,
        serviceId: String,
        pingPath: String,
        protocol: String,
        servicePingBuilder: ServicePingBuilder,
    ): RelayResult? {
        val server = serverInfo.server ?: return null
        val service = serverInfo.service ?: return null
        val lanPort = service.port
        // Port 5001 with extPort 0 gives WAN port 5001; extPort 443 gives 443. LAN addresses
        // always use service.port.
        val wanPort = if (service.extPort > 0) service.extPort else service.port
        if (lanPort <= 0) return null

        // Each candidate is host, port and connectivity, added in the order LAN interfaces, FQDN,
        // DDNS, external IP.
        val candidates = mutableListOf<Triple<String, Int, Int>>()
        server.interfaces?.forEach { itf ->
            itf.ip?.takeIf { it.isNotEmpty() }?.let { candidates.add(Triple(it, lanPort, RelayResult.CONNECTIVITY_LAN)) }
        }
        server.fqdn?.takeIf { it.isNotEmpty() }?.let { candidates.add(Triple(it, wanPort, RelayResult.CONNECTIVITY_FQDN)) }
        server.ddns?.takeIf { it.isNotEmpty() }?.let { candidates.add(Triple(it, wanPort, RelayResult.CONNECTIVITY_DDNS)) }
        server.external?.ip?.takeIf { it.isNotEmpty() }?.let { candidates.add(Triple(it, wanPort, RelayResult.CONNECTIVITY_WAN)) }
        if (candidates.isEmpty()) return null

        // A missing serverId2 is passed as an empty string.
        val servicePing = servicePingBuilder.generateServicePing(serviceId, serverInfo.serverId2 ?: "", pingPath)
        val completionService = CompletionService<RelayResult>()
        return try {
            // distinct drops only identical triples; the same host with a different connectivity
            // is pinged again.
            candidates.distinct().forEach { (host, port, connectivity) ->
                completionService.submit(servicePing.ping(protocol, host, port, connectivity))
            }
            completionService.takeFirstResult()
        } finally {
            // Runs after a result or an exception, stopping the pings still running.
            completionService.shutdownNow()
        }
    }

    /**
     * POST <relay service>/Serv.php with {"version":1,"command":"get_server_info","serverID":id,"id":serviceId}.
     */
    @Throws(IOException::class)
    private fun requestServerInfo(serverId: String, serviceId: String): ServerInfo {
        val body = JsonObject().apply {
            addProperty("version", 1)
            addProperty("command", "get_server_info")
            addProperty("serverID", serverId)
            addProperty("id", serviceId)
        }
        val request = Request.Builder()
            .url(RelayUtil.getRelayServiceUrl() + SERVICE_PATH)
            .post(body.toString().toRequestBody(JSON))
            .build()
        val text = try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw RelayException(RelayException.ERRNO_SERVICE_UNREACHABLE, "relay service HTTP ${response.code}")
                }
                response.body?.string() ?: ""
            }
        } catch (e: RelayException) {
            // Rethrown as it is, so the HTTP-status case is not wrapped again; other IOExceptions
            // become ERRNO_SERVICE_UNREACHABLE with the cause kept.
            throw e
        } catch (e: IOException) {
            Log.e(TAG, "get_server_info failed", e)
            throw RelayException(RelayException.ERRNO_SERVICE_UNREACHABLE, e.message, e)
        }
        // An empty body makes Gson return null and malformed JSON throws; both end in the
        // exception below.
        val serverInfo = try {
            Gson().fromJson(text, ServerInfo::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: throw RelayException(RelayException.ERRNO_SERVICE_UNREACHABLE, "bad relay service reply")
        if (serverInfo.errno != 0) {
            // Errors reported by the service, such as ERRNO_ID_NOT_FOUND (4), keep the service's
            // own number.
            throw RelayException(serverInfo.errno, serverInfo.errinfo)
        }
        return serverInfo
    }

    companion object {
        private const val TAG = "RelayManager"
        private const val SERVICE_PATH = "/Serv.php"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Kotlin's lazy is synchronized by default, so all threads get one instance.
         */
        private val sInstance by lazy { RelayManager() }

        @JvmStatic
        fun getInstance(): RelayManager = sInstance
    }
}
