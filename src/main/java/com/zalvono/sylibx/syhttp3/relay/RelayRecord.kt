/*
 * Room entity with a four-column key, so one server id has a separate row for each https flag,
 * network type and Wi-Fi SSID. Fingerprints are kept as one comma-joined normalized string, which
 * getDSExpectedFingerPrints splits back. create and withFingerPrints stamp the current time, while
 * empty uses 0 with CONNECTIVITY_NONE.
 */
package com.zalvono.sylibx.syhttp3.relay

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.net.MalformedURLException
import java.net.URL

/**
 * The resolution of one RelayRecordKey. realURL holds only scheme, host and port; it is null
 * while the id is unresolved.
 */
@Entity(tableName = "relay_record", primaryKeys = ["server_id", "is_https", "network_type", "wifi_ssid"])
class RelayRecord(
    @ColumnInfo(name = "server_id") val serverId: String,
    @ColumnInfo(name = "is_https") val isHttps: Boolean,
    @ColumnInfo(name = "network_type") val networkType: Int,
    @ColumnInfo(name = "wifi_ssid") val wifiSsid: String,
    @ColumnInfo(name = "real_url") val realUrlString: String?,
    @ColumnInfo(name = "connectivity") val connectivity: Int,
    @ColumnInfo(name = "server_id2") val serverId2: String?,
    @ColumnInfo(name = "finger_prints") val fingerPrints: String?,
    @ColumnInfo(name = "update_time") val updateTime: Long,
) {
    val realURL: URL?
        get() = try {
            // Parsed on every access; a malformed stored string gives null.
            realUrlString?.let { URL(it) }
        } catch (e: MalformedURLException) {
            null
        }

    val recordKey: RelayRecordKey
        get() = RelayRecordKey(serverId, isHttps, networkType, wifiSsid)

    /**
     * SHA-256 fingerprints of the certificates the NAS presents, lower case without separators.
     */
    fun getDSExpectedFingerPrints(): List<String>? {
        // Empty pieces are dropped, so "" or ",," gives an empty list, while a null column gives
        // null.
        return fingerPrints?.split(',')?.filter { it.isNotEmpty() }
    }

    fun withFingerPrints(fingerPrints: List<String>?): RelayRecord {
        // A new record with the same key, URL and connectivity; only the fingerprints and time
        // change.
        return RelayRecord(serverId, isHttps, networkType, wifiSsid, realUrlString, connectivity, serverId2,
            joinFingerPrints(fingerPrints), System.currentTimeMillis())
    }

    companion object {
        @JvmStatic
        fun empty(key: RelayRecordKey): RelayRecord {
            return RelayRecord(key.serverId, key.isHttps, key.networkType, key.wifiSsid, null,
                RelayResult.CONNECTIVITY_NONE, null, null, 0)
        }

        @JvmStatic
        fun create(key: RelayRecordKey, result: RelayResult, serverId2: String?, fingerPrints: List<String>?): RelayRecord {
            return RelayRecord(key.serverId, key.isHttps, key.networkType, key.wifiSsid, result.realUrl.toString(),
                result.connectivity, serverId2, joinFingerPrints(fingerPrints), System.currentTimeMillis())
        }

        private fun joinFingerPrints(fingerPrints: List<String>?): String? {
            // Whitespace and colons are removed and letters lowercased: "AB:CD EF" becomes
            // "abcdef"; an empty list joins to "".
            return fingerPrints?.joinToString(",") { it.replace(Regex("[\\s:]"), "").lowercase() }
        }
    }
}
