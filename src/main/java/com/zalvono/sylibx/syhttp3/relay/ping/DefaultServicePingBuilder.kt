/*
 * generateServicePing returns a ServicePing whose ping turns one candidate address into a
 * Callable. Nothing touches the network until that Callable runs, and each run makes one blocking
 * GET through a single client that every ping shares. The Callable returns a RelayResult when the
 * reply passes the checks. It returns null for a non-2xx reply, a body that is not a JSON object,
 * or a failed check. Connection errors and timeouts thrown by execute propagate out of call() as
 * exceptions.
 */
package com.zalvono.sylibx.syhttp3.relay.ping

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalvono.sylibx.syhttp3.relay.RelayResult
import java.net.URL
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Pings "<alias>/<pingPath>" with a GET; an address counts as reached when the reply is JSON with
 * "success": true and, if it carries "ezid", that equals the expected serverID2.
 */
class DefaultServicePingBuilder : ServicePingBuilder() {

    override fun generateServicePing(
        serviceId: String,
        serverId2: String,
        pingPath: String,
        loginPortalAlias: String?,
    ): ServicePing {
        return object : ServicePing {
            override fun ping(protocol: String, ip: String, port: Int, connectivity: Int): Callable<RelayResult> {
                return Callable {
                    // For example, pingPath "webman/pingpong.cgi" with alias "photo" gives
                    // "/photo/webman/pingpong.cgi", and with no alias it gives
                    // "/webman/pingpong.cgi".
                    val path = composePath(pingPath, loginPortalAlias)
                    val base = URL(protocol, ip, port, "")
                    val reply = client.newCall(Request.Builder().url(URL(protocol, ip, port, path)).build()).execute()
                    reply.use { response ->
                        if (!response.isSuccessful) return@Callable null
                        val json = try {
                            JsonParser.parseString(response.body?.string() ?: "") as? JsonObject
                        } catch (e: Exception) {
                            Log.d(TAG, "ping $base: not json")
                            null
                        } ?: return@Callable null
                        val success = json.get("success")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
                        val ezid = json.get("ezid")?.takeIf { it.isJsonPrimitive }?.asString
                        // The ezid test is skipped when the reply has no ezid or the expected
                        // serverId2 is empty. A reply with "success": false, or with no "success"
                        // at all, always fails.
                        if (!success || (ezid != null && serverId2.isNotEmpty() && ezid != serverId2)) {
                            return@Callable null
                        }
                        val result = if (loginPortalAlias.isNullOrEmpty()) base else URL(protocol, ip, port, "/$loginPortalAlias")
                        RelayResult(result, connectivity)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "DefaultServicePing"

        private fun composePath(pingPath: String, alias: String?): String {
            val path = if (pingPath.startsWith("/")) pingPath else "/$pingPath"
            return if (alias.isNullOrEmpty()) path else "/$alias$path"
        }

        // Only reachability is probed here; the certificate is checked on the real connection.
        private val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }

        /**
         * Built once, on first use. The 5-second connect and read timeouts limit how long each
         * ping can block. With redirects off, a 3xx reply is not successful and so counts as
         * unreached.
         */
        private val client: OkHttpClient by lazy {
            val builder = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .followRedirects(false)
            try {
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf(trustAll), SecureRandom())
                builder.sslSocketFactory(sslContext.socketFactory, trustAll)
                builder.hostnameVerifier { _, _ -> true }
            } catch (e: Exception) {
                Log.e(TAG, "trust-all setup failed", e)
            }
            builder.build()
        }
    }
}
