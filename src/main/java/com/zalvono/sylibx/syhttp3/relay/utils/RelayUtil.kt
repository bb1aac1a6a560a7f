package com.zalvono.sylibx.syhttp3.relay.utils

import com.zalvono.sylibx.syhttp3.relay.RelayManager
import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.ping.DefaultServicePingBuilder
import com.zalvono.sylibx.syhttp3.relay.room.RelayRoomRepository
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Relay records are kept in memory and mirrored to the relay database, so a QuickConnect id
 * resolved once is used again after a restart on the same network.
 */
object RelayUtil {
    const val HTTP = "http"
    const val HTTPS = "https"

    /**
     * The relay service that answers get_server_info. It is read from this system property so a
     * local stand-in can be used; there is no outside default.
     */
    const val PROPERTY_RELAY_SERVICE_URL = "com.zalvono.relay.url"
    private const val DEFAULT_RELAY_SERVICE_URL = "http://127.0.0.1:5000"

    private const val DEFAULT_PING_PATH = "/webman/pingpong.cgi?quickconnect=true"
    /**
     * Letters, digits and hyphens, starting with a letter. isQuickConnectId also refuses a
     * trailing hyphen.
     */
    private val QUICK_CONNECT_ID = Regex("^[a-zA-Z][a-zA-Z0-9-]*$")

    internal class RelayInfo(val packageName: String, val serviceIds: List<String>, val pingPaths: List<String>) {
        // serviceIds is never empty: addRelayInfo drops empty arrays and the fallback in
        // getRelayInfo has one entry, so first() does not throw.
        val serviceId: String get() = serviceIds.first()
        val pingPath: String get() = pingPaths.firstOrNull() ?: DEFAULT_PING_PATH
    }

    private val relayInfoMap = ConcurrentHashMap<String, RelayInfo>()
    private val records = ConcurrentHashMap<RelayRecordKey, RelayRecord>()

    /**
     * Registers which relay service ids and ping paths the app's NAS service has for a protocol.
     */
    @JvmStatic
    fun addRelayInfo(packageName: String, protocol: String, serviceIds: Array<String>, pingPaths: Array<String>) {
        if (serviceIds.isEmpty()) return
        // Stored under the lowercase protocol so "HTTPS" and "https" share one entry, matching the
        // lowercase lookup in getRelayInfo.
        relayInfoMap[protocol.lowercase()] = RelayInfo(packageName, serviceIds.toList(), pingPaths.toList())
    }

    internal fun getRelayInfo(isHttps: Boolean): RelayInfo {
        val protocol = if (isHttps) HTTPS else HTTP
        return relayInfoMap[protocol]
            ?: RelayInfo("", listOf(if (isHttps) "dsm_https" else "dsm"), listOf(DEFAULT_PING_PATH))
    }

    @JvmStatic
    fun getRelayServiceUrl(): String {
        val url = System.getProperty(PROPERTY_RELAY_SERVICE_URL)
        return if (url.isNullOrBlank()) DEFAULT_RELAY_SERVICE_URL else url.trimEnd('/')
    }

    /**
     * A host with no dot or colon that starts with a letter, e.g. "mynas" but not
     * "nas.example.com", "10.0.0.1" or "localhost".
     */
    @JvmStatic
    fun isQuickConnectId(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        if (host.equals("localhost", ignoreCase = true)) return false
        return QUICK_CONNECT_ID.matches(host) && !host.endsWith("-")
    }

    @JvmStatic
    fun getRelayRecord(key: RelayRecordKey?): RelayRecord? {
        if (key == null) return null
        // Memory is checked first. A record found only in the database is cached so the next
        // lookup skips the scan.
        records[key]?.let { return it }
        val stored = RelayRoomRepository.all.firstOrNull { it.recordKey == key } ?: return null
        records[key] = stored
        return stored
    }

    /**
     * The newest record for the id on any network, the starting point when the network changes.
     */
    internal fun getLatestRelayRecord(serverId: String, isHttps: Boolean): RelayRecord? {
        // Compared with the lowercased id, so only records whose serverId is lowercase can match.
        val id = serverId.lowercase()
        val candidates = records.values.filter { it.serverId == id && it.isHttps == isHttps } +
                RelayRoomRepository.all.filter { it.serverId == id && it.isHttps == isHttps }
        // Records without an address are skipped. Memory entries come first, so on equal
        // updateTime maxByOrNull keeps the in-memory one. Returns null when nothing is left.
        return candidates.filter { it.realURL != null }.maxByOrNull { it.updateTime }
    }

    internal fun getMemoryRelayRecords(): List<RelayRecord> = records.values.toList()

    @JvmStatic
    fun setRelayRecord(record: RelayRecord?) {
        if (record == null) return
        records[record.recordKey] = record
        RelayRoomRepository.insert(record)
    }

    @JvmStatic
    fun clearRelayRecord(key: RelayRecordKey?) {
        if (key == null) return
        // Removed from both places; otherwise getRelayRecord would load it back from the database
        // on the next miss.
        records.remove(key)
        RelayRoomRepository.delete(key)
    }

    @JvmStatic
    fun clearAllRelayRecords() {
        records.clear()
        RelayRoomRepository.deleteAll()
    }

    /**
     * Replaces scheme, host and port of a QuickConnect URL with the resolved address, resolving
     * it first when needed; other URLs are returned unchanged. Throws RelayException when the id
     * cannot be resolved.
     */
    @JvmStatic
    fun getRealURL(url: URL, isHttps: Boolean): URL {
        if (!isQuickConnectId(url.host)) return url
        val key = RelayRecordKey.getInstance(url.host, isHttps)
        val realURL = getRelayRecord(key)?.realURL
            ?: RelayManager.getInstance().fetchRealURL(key, DefaultServicePingBuilder(), false, false).realURL
            ?: return url
        return URL(realURL.protocol, realURL.host, realURL.port, realURL.path.trimEnd('/') + url.file)
    }

    @JvmStatic
    fun getRealURL(url: String, isHttps: Boolean): String {
        return try {
            getRealURL(URL(url), isHttps).toString()
        } catch (e: MalformedURLException) {
            url
        }
    }
}
