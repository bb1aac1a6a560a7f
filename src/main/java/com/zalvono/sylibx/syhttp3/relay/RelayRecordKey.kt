package com.zalvono.sylibx.syhttp3.relay

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import java.util.Locale

/**
 * A resolved address is only valid on the network it was found on, so the key holds the network
 * type and Wi-Fi name besides the QuickConnect id and scheme.
 */
data class RelayRecordKey(
    val serverId: String,
    val isHttps: Boolean,
    val networkType: Int,
    val wifiSsid: String,
) {
    companion object {
        const val NETWORK_TYPE_NONE = -1

        @JvmStatic
        fun getInstance(serverId: String, isHttps: Boolean): RelayRecordKey {
            return getInstance(SynoContextProvider.get(), serverId, isHttps)
        }

        @JvmStatic
        fun getInstance(context: Context?, serverId: String, isHttps: Boolean): RelayRecordKey {
            // Without an active, connected network the key uses NETWORK_TYPE_NONE and an empty
            // SSID.
            var networkType = NETWORK_TYPE_NONE
            var wifiSsid = ""
            try {
                val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val info = cm?.activeNetworkInfo
                if (info != null && info.isConnected) {
                    networkType = info.type
                }
                // Only Wi-Fi keys carry an SSID, so each other network type shares one record per
                // id and scheme.
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    val wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                    wifiSsid = wifiManager?.connectionInfo?.ssid ?: ""
                }
            } catch (e: SecurityException) {
                // without the network state permissions all networks share one record
            }
            // Locale.ROOT keeps the lower-casing the same on every device locale, so "MyNas" and
            // "mynas" give one key.
            return RelayRecordKey(serverId.lowercase(Locale.ROOT), isHttps, networkType, wifiSsid)
        }
    }
}
