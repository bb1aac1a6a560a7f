/*
 * Gson fills these plain mutable classes from the reply JSON, matching keys through
 * @SerializedName. Any key missing from the reply leaves its field at the initializer: null for
 * objects, strings and lists, and 0 for the ints. The two read-only properties on the outer class
 * read through the nested server object.
 */
package com.zalvono.sylibx.syhttp3.relay.models

import com.google.gson.annotations.SerializedName

/**
 * The relay service's answer to get_server_info for one QuickConnect id and service id.
 */
class ServerInfo {
    @SerializedName("errno")
    var errno: Int = 0

    @SerializedName("errinfo")
    var errinfo: String? = null

    @SerializedName("server")
    var server: Server? = null

    @SerializedName("service")
    var service: Service? = null

    /**
     * Null both when the reply has no "server" object and when that object lacks "serverID2".
     */
    val serverId2: String?
        get() = server?.serverId2

    val fingerPrints: List<String>?
        get() = server?.fingerPrints

    class Server {
        @SerializedName("serverID")
        var serverId: String? = null

        @SerializedName("serverID2")
        var serverId2: String? = null

        @SerializedName("ddns")
        var ddns: String? = null

        @SerializedName("fqdn")
        var fqdn: String? = null

        /**
         * Mapped from the JSON key "interface", which is a reserved word in Kotlin.
         */
        @SerializedName("interface")
        var interfaces: List<Interface>? = null

        @SerializedName("external")
        var external: External? = null

        @SerializedName("fingerprints")
        var fingerPrints: List<String>? = null
    }

    class Interface {
        @SerializedName("ip")
        var ip: String? = null
    }

    class External {
        @SerializedName("ip")
        var ip: String? = null
    }

    class Service {
        @SerializedName("port")
        var port: Int = 0

        @SerializedName("ext_port")
        var extPort: Int = 0

        @SerializedName("relay_ip")
        var relayIp: String? = null

        @SerializedName("relay_port")
        var relayPort: Int = 0
    }
}
