package com.zalvono.sylibx.login.util

import android.content.Context
import android.util.Pair
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.WebApiInfoCache
import com.zalvono.sylibx.webapi.api.ApiInfoWebApi
import com.zalvono.dschat.ext.require
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.io.IOException
import java.net.URL
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

object QueryAllUtil {

    /**
     * test ports and ping webApi.
     * 1. return the prior port result. Prior port is http(80) or https(443) or custom default http/https port
     * 2. if prior port is never pinged, return the first port that success ping.
     * 3. if the result is occur with SSLHandshakeException or is not success ping, throw SSLHandshakeException.
     * 4. if there is no success result, throw the occur exception. prefer WebApiException, then IOException, then any other exception.
     * @param context for DSMApi
     * @param userInputAddress user input origin address.
     * @param urls all the urls for test ping.
     * @throws IOException && SSLHandshakeException test connection fail.
     * @throws RuntimeException can not get url.
     * @throws WebApiException success connected, but server has error.
     * @throws Exception
     */
    suspend fun testPortAndQueryAll(context: Context, userInputAddress: String, urls: List<URL>): Pair<ConnectionManager, HashMap<String, ApiVo>> {
        val httpUrl = testPortAndPing(context, urls)
        return doQueryAll(context, userInputAddress, httpUrl)
    }

    /**
     * trigger api.query for all API info
     * @param httpUrl
     * @throws Exception
     * @return
     */
    private suspend fun doQueryAll(context: Context, userInputAddress: String, httpUrl: HttpUrl): Pair<ConnectionManager, HashMap<String, ApiVo>> =
        withContext(Dispatchers.IO) {
            val connectionManager = ConnectionManager(context, httpUrl, "", userInputAddress, null, connectionTimeout, readTimeout, webApiInfoCache)
            val result = try {
                val dsmCompatibleVo = ApiInfoWebApi.queryAllAsync(connectionManager).await().apply { connectionManager.validate(this) }
                Pair(connectionManager, dsmCompatibleVo.data)
            } catch (e: Exception) {
                // Coroutine cancellation is rethrown as QueryAllCancellationException, an
                // ExecutionException, so callers can tell a cancelled query apart from a failed
                // one.
                if (e is CancellationException) {
                    throw QueryAllCancellationException()
                } else {
                    throw e
                }
            }
            // The fetched API map is stored on the manager before it is returned, so later calls
            // through this manager can use it.
            connectionManager.setWebApiInfo(result.second)
            result
        }

    /**
     * test a list of ports if it is availableand return the fastest one that ping success.
     * @param possibleUrls a list of all possible url for ping.
     * @throws IOException connection fail.
     * @throws WebApiException noneAuthWebApi fail, NG_LOGIN etc.
     * @throws Exception
     * @return
     */
    private suspend fun testPortAndPing(context: Context, possibleUrls: List<URL>): HttpUrl = withContext(Dispatchers.IO) {
        if (possibleUrls.isEmpty()) {
            throw RuntimeException("urls is empty")
        } else if (possibleUrls.size == 1) {
            // only one result
            return@withContext getHttpUrl(possibleUrls.first())!!
        }

        var customDefaultPort: Int? = null
        var hasDefaultPort = false
        var bePrioritizedPort: Int?
        val deferredList = mutableListOf<Deferred<HttpUrl?>>()
        var result: HttpUrl? = null
        var exception: Exception? = null
        var exceptionWebApi: WebApiException? = null
        var exceptionIO: IOException? = null
        try {
            for (url in possibleUrls) {
                // Unparseable URLs are skipped. If none parse, the loop never runs, and the "no
                // result" RuntimeException is thrown.
                val httpUrl = getHttpUrl(url) ?: continue
                // The default port is derived from the scheme of the first URL that parses only.
                // Later URLs with the other scheme are still compared against it.
                if (customDefaultPort == null) {
                    customDefaultPort = if (httpUrl.isHttps) {
                        SynoLoginUtil.getCustomDefaultHttpsPort(context) ?: 443
                    } else {
                        SynoLoginUtil.getCustomDefaultHttpPort(context) ?: 80
                    }
                }
                if (customDefaultPort == httpUrl.port) {
                    hasDefaultPort = true
                }
                val connectionManager = PingConnectionManager(context, httpUrl)
                val deferred = async {
                    try {
                        ping(connectionManager)
                    } catch (e: Exception) {
                        // The exception vars are shared by all ping coroutines, and the last
                        // writer of each kind wins. After the loop they are thrown in this order:
                        // WebApiException, then IOException, then anything else.
                        when (e) {
                            is CancellationException -> exception = QueryAllCancellationException()
                            is WebApiException -> exceptionWebApi = e
                            is IOException -> {
                                // TLS failures overwrite any earlier IOException, so a certificate
                                // problem is reported ahead of a plain connection error.
                                if (e is SSLHandshakeException || e is SSLPeerUnverifiedException) {
                                    exceptionIO = e
                                } else if (exceptionIO == null) {
                                    exceptionIO = e
                                }
                            }
                            else -> {
                                e.printStackTrace()
                                exception = e
                            }
                        }
                        null
                    }
                }
                deferredList.add(deferred)
            }

            // Each round races every pending ping against a timer of reservedTimeForPrioriPort
            // seconds (10 s). A null result means either the timer fired or that ping failed and
            // returned null.
            while (deferredList.isNotEmpty()) {
                val selected = select {
                    deferredList.forEach { deferred2 ->
                        onTimeout(reservedTimeForPrioriPort * 1000L) { Pair(null, deferred2) }
                        deferred2.onAwait { Pair(it, deferred2) }
                    }
                }
                val ret = selected.first
                val deferred = selected.second

                // A timeout clause reports an arbitrary pending deferred that is not completed, so
                // it stays in the list. Only a finished deferred is removed, which keeps the loop
                // waiting on the rest.
                if (deferred.isCompleted) {
                    deferredList.remove(deferred)
                }
                if (ret == null) {
                    // timeout or null url
                    if (result == null) {
                        // do nothing to wait for next timeout or another result
                    } else {
                        // I have result.
                        // Cancel all remaining works and if there is result, use it.
                        for (task in deferredList) {
                            task.cancel()
                        }
                        return@withContext result!!
                    }
                } else {
                    // have a result
                    bePrioritizedPort = ret.port
                    // The first URL that parses fixes customDefaultPort, so a success on that port
                    // wins at once even if another port answered earlier. For https with no custom
                    // setting that port is 443, and 8443 would only be a fallback.
                    if (bePrioritizedPort == customDefaultPort) {
                        // return immediately if ping has customDefaultPort
                        // cancel all remaining works
                        for (task in deferredList) {
                            task.cancel()
                        }
                        result = ret
                        return@withContext result!!
                    } else if (result == null) {
                        // if no default port
                        if (hasDefaultPort) {
                            // Solution: if possibleUrls has default port, wait.
                            result = ret
                            continue
                        } else {
                            // Solution: if possibleUrls no default port, use the
                            // first(closest) available port
                            // cancel all remaining works
                            for (task in deferredList) {
                                task.cancel()
                            }
                            result = ret
                            return@withContext result!!
                        }
                    } else {
                        // the case of no default
                        // the case of bePrioritizedPort has prior than result
                        //   will return in above case
                        // means result has not bePrioritizedPort
                        // continue waiting for default or exception
                        continue
                    }
                }
            }
        } catch (e: Exception) {
            // Covers cancellation of the whole race, and failures while starting or selecting. Any
            // fallback result already found is still returned below.
            if (e is CancellationException) {
                exception = QueryAllCancellationException()
            } else {
                e.printStackTrace()
                exception = e
            }
        }
        if (result != null) {
            return@withContext result!!
        } else if (exceptionWebApi != null) {
            throw exceptionWebApi!!
        } else if (exceptionIO != null) {
            throw exceptionIO!!
        } else if (exception != null) {
            throw exception!!
        } else {
            throw RuntimeException("no result")
        }
    }

    private fun getHttpUrl(url: URL): HttpUrl? {
        var httpUrl: HttpUrl?
        try {
            httpUrl = url.toHttpUrlOrNull().require()
            // add '/' if there is no '/'
            val host = httpUrl.toString()
            httpUrl = if (!host.endsWith("/")) {
                (host + "/").toHttpUrlOrNull()!!
            } else {
                httpUrl
            }
        } catch (e: Exception) {
            httpUrl = null
        }
        return httpUrl
    }

    /**
     * for checking the ip:port available to login or not.
     * @param connectionManager
     * @throws Exception
     * @return
     */
    private suspend fun ping(connectionManager: ConnectionManager): HttpUrl = withContext(Dispatchers.IO) {
        // validate throws when the ping response is not a success, so only a validated server
        // returns its base URL.
        ApiInfoWebApi.pingAsync(connectionManager).await().apply { connectionManager.validate(this) }
        connectionManager.baseUrl
    }

    @Deprecated(
        "No longer used." + " Coroutine job can be stopped by job.cancel()," + " or let it auto exit with coroutineScope"
    )
    fun shutdown() {
    }

    /**
     * The base ConnectionManager receives this value along with readTimeout, and the ping managers
     * use both too.
     */
    private val connectionTimeout: Long
        get() = 20

    private val readTimeout: Long
        get() = 30

    private val webApiInfoCache: WebApiInfoCache
        get() = WebApiInfoCache

    /**
     * This is in seconds. It is multiplied by 1000 for the select timeout.
     */
    private val reservedTimeForPrioriPort: Long
        get() = 10

    class QueryAllCancellationException : ExecutionException("QueryCallable have been cancelled.")

    private class PingConnectionManager(context: Context, baseUrl: HttpUrl) :
        ConnectionManager(context, baseUrl, "", "", null, connectionTimeout, readTimeout, webApiInfoCache) {

        override fun setupOkHttpBuilder(builder: OkHttpClient.Builder) = builder.apply {
            // Redirects are not followed, so a port that answers by redirecting does not count as
            // a reachable login endpoint.
            followRedirects(false)
        }

        /**
         * Left empty, so the ping client adds no Synology certificate interceptor.
         */
        override fun setupSynoCertificateInterceptor(syHttpClient: SyHttpClient) {
        }
    }
}
