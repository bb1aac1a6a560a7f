package com.zalvono.sylibx.login.util

import com.zalvono.sylib.data.SynoURL
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.net.MalformedURLException
import java.util.Locale

object AddressUtil {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    /**
     * True for an IPv4 address or an IPv6 address (with or without brackets).
     */
    @JvmStatic
    fun isIpAddress(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        if (IPV4.matches(host)) return true
        val bare = host.removePrefix("[").removeSuffix("]")
        // This is a loose IPv6 test: at least one colon, and only hex digits, colons and dots.
        // "::1" and "[fe80::1]" pass, but "fe80::1%wlan0" does not.
        return bare.contains(':') && bare.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' || it == ':' || it == '.' }
    }

    /**
     * True when the typed address names a QuickConnect id instead of a host.
     */
    @JvmStatic
    fun isQuickConnectLink(address: String?): Boolean {
        if (address.isNullOrEmpty()) return false
        val host = try {
            SynoURL(address).host
        } catch (e: MalformedURLException) {
            // An address that cannot be parsed is never a QuickConnect link.
            return false
        }
        return RelayUtil.isQuickConnectId(host)
    }

    /**
     * An address the login can use: it parses as a URL with a host and, when given, a port within
     * 1..65535.
     */
    @JvmStatic
    fun isValidAddress(address: String?): Boolean {
        // Surrounding spaces are allowed, but a space inside the address makes it invalid.
        if (address.isNullOrBlank() || address.trim().contains(' ')) return false
        return try {
            val url = SynoURL(address.trim()).url
            // A port of -1 is taken as "no port given" and accepted.
            url.port == -1 || url.port in 1..65535
        } catch (e: MalformedURLException) {
            false
        }
    }

    /**
     * The form addresses are compared and stored in: trimmed, lower case, without a trailing
     * slash.
     */
    @JvmStatic
    fun unifyAddress(address: String): String {
        // "  Host.Example:5001/ " becomes "host.example:5001". Locale.ROOT keeps lowercasing
        // independent of the device language.
        return address.trim().trimEnd('/').lowercase(Locale.ROOT)
    }
}
