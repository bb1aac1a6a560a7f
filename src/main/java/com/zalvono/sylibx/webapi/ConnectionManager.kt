/*
 * Builds and holds the HTTP stack for one server address and account, and keeps a table of that
 * server's web APIs (name to ApiVo) for callers to look up. Construction runs in a fixed order:
 * derive cookieName, pick the cookie jar, build the SyHttpClient, wrap it in Retrofit, create
 * WebApiService, then load any cached API table stored under cookieName. queryAllAsync refreshes
 * that table from the server and writes it back to the same cache key. addInterceptor rebuilds
 * Retrofit and drops every cached service object. clearData undoes the persisted state: cookies,
 * client reference, API cache and relay record.
 */
package com.zalvono.sylibx.webapi

import android.content.Context
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylib.sycertificatemanager.interceptor.SynoCertificateInterceptor
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import com.zalvono.sylibx.webapi.api.ApiInfoWebApi
import com.zalvono.sylibx.webapi.api.WebApiInfo
import com.zalvono.sylibx.webapi.extension.copy
import com.zalvono.dschat.ext.require
import com.zalvono.sylibx.webapi.interfaces.LogInterface
import com.zalvono.sylibx.webapi.retrofitConverter.DsmApiConverterFactory
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import com.zalvono.sylibx.webapi.util.CookieUtil
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

open class ConnectionManager(
    context: Context,
    val baseUrl: HttpUrl,
    val account: String,
    val userInputAddress: String,
    cookieJar: ClearableCookieJar? = null,
    private val connectionTimeout: Long = CONNECT_TIMEOUT_SEC,
    private val readTimeout: Long = READ_TIMEOUT_SEC,
    private val webApiInfoCache: WebApiInfoCache = WebApiInfoCache
) : LogInterface {
    companion object {
        /**
         * Both timeouts are read as seconds, since createSyHttpClient passes them with
         * TimeUnit.SECONDS.
         */
        const val CONNECT_TIMEOUT_SEC: Long = 20
        const val READ_TIMEOUT_SEC: Long  = 30
    }
    /**
     * Holds one Retrofit-created service object per interface class. Entries are bound to the
     * Retrofit instance that made them, so addInterceptor empties the map whenever it replaces
     * retrofit.
     */
    private val serviceMap: ConcurrentHashMap<Class<*>, Any> = ConcurrentHashMap<Class<*>, Any>()
    /**
     * Keeps the application context rather than the one passed in, so the manager does not hold on
     * to a shorter-lived context.
     */
    val context = context.applicationContext

    /**
     * Serves as the name of the persisted cookie store and also as the key of the API-info cache,
     * so both are scoped to the same baseUrl, account and context.
     */
    private var cookieName: String
    private val webApiInfo = WebApiInfo()
    val clearableCookieJar: ClearableCookieJar
    /**
     * Set by createSyHttpClient and reset to null by clearData; addInterceptor builds a fresh
     * client when it finds null.
     */
    private var syHttpClient: SyHttpClient? = null
    private var retrofit: Retrofit
    var webApiService: WebApiService
        private set

    init {
        // Must come first, because the default cookie jar and restoreWebApiInfo both depend on
        // cookieName.
        cookieName = CookieUtil.getCookieName(baseUrl, account, context)
        clearableCookieJar = cookieJar
            ?: PersistentCookieJar(SetCookieCache(), EncryptedSharedPrefsCookiePersistor(context, cookieName))
        // Must follow the cookie-jar assignment, because the OkHttp builder installs
        // clearableCookieJar. The call also stores the result in syHttpClient as a side effect.
        val client = createSyHttpClient()

        retrofit = Retrofit.Builder()
            .client(client.client)
            .baseUrl(baseUrl)
            .addConverterFactory(DsmApiConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
        webApiService = retrofit.create<WebApiService>(WebApiService::class.java)
        restoreWebApiInfo()
    }

    /**
     * Only the given client's cookie handler is used here, wrapped as the cookie jar. The primary
     * constructor still builds its own SyHttpClient for requests.
     */
    constructor(
        context: Context,
        baseUrl: HttpUrl,
        account: String,
        userInputAddress: String,
        syHttpClient: SyHttpClient,
        connectionTimeout: Long = CONNECT_TIMEOUT_SEC,
        readTimeout: Long = READ_TIMEOUT_SEC,
    ) : this (
        context,
        baseUrl,
        account,
        userInputAddress,
        SynoClearableCookieJar(syHttpClient.cookieHandler.require()),
        connectionTimeout,
        readTimeout,
    )

    fun containApi(apiName: String): Boolean {
        return webApiInfo.has(apiName)
    }

    fun getApi(apiName: String): ApiVo {
        return webApiInfo.get(apiName)
    }

    fun getPath(apiName: String): String {
        return webApiInfo.get(apiName).path
    }

    private fun createSyHttpClient(): SyHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .cookieJar(clearableCookieJar)

        return SyHttpClient(setupOkHttpBuilder(builder).build()).also {
            it.verifyCertificate = false
            setupSynoCertificateInterceptor(it)
            syHttpClient = it
        }
    }

    /**
     * Subclasses can override this to add settings before the client is built. It runs from init,
     * so an override cannot yet rely on the subclass's own properties.
     */
    protected open fun setupOkHttpBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }

    /**
     * Also called from init through createSyHttpClient; an override replaces the default
     * interceptor instead of adding to it.
     */
    protected open fun setupSynoCertificateInterceptor(syHttpClient: SyHttpClient) {
        syHttpClient.addInterceptor(SynoCertificateInterceptor(syHttpClient, context, userInputAddress))
    }

    fun addInterceptor(interceptor: Interceptor) {
        synchronized(this) {
            // After clearData has nulled the client, this builds a new one. The interceptor then
            // goes onto that new client, not the one Retrofit was using.
            val client = syHttpClient ?: createSyHttpClient()
            client.addInterceptor(interceptor)
            // newBuilder keeps the base URL and the converter and call-adapter factories; only the
            // client is swapped.
            retrofit = retrofit.newBuilder().client(client.client).build()
            webApiService = retrofit.create<WebApiService>(WebApiService::class.java)
            // Without this, createApiService would keep returning services built on the old
            // Retrofit, which lack the new interceptor.
            serviceMap.clear()
        }
    }

    /**
     * Check if BaseVo parsed successfully, or use default webapi error code if not.
     */
    open fun validate(vo: BaseVo<*>?) {
        if (vo == null) {
            throw WebApiException(WebApiErrorCode.WEBAPI_EMPTY_VO)
        }
        // A server error is checked before success, so a vo that carries an error throws that
        // error's code even if success is true. success false with no error throws
        // WEBAPI_ERR_UNKNOWN.
        vo.let {
            it.error?.let { error ->
                throw WebApiException(error.code)
            }
            if (!it.success) {
                throw WebApiException(WebApiErrorCode.WEBAPI_ERR_UNKNOWN)
            }
        }
    }

    fun clearData() {
        // Cookies are cleared through the jar, which stays installed in the existing client and
        // Retrofit; only the syHttpClient reference is dropped.
        removeCookie()
        synchronized(this) {
            syHttpClient = null
        }
        removeWebApiInfoCache()
        // The relay record is cleared only when RelayUtil.isQuickConnectId accepts the host; other
        // hosts skip this step.
        if (RelayUtil.isQuickConnectId(baseUrl.host)) {
            RelayUtil.clearRelayRecord(RelayRecordKey.getInstance(baseUrl.host, true))
        }
    }

    suspend fun queryAllAsync() {
        ApiInfoWebApi.queryAllAsync(this).await().let {
            // validate throws before anything is stored, so a failed query leaves both the
            // in-memory table and the cache unchanged.
            validate(it)
            setWebApiInfo(it.data)
            saveWebApiInfoToCache()
        }
    }

    suspend fun checkAndQueryAllAsync() {
        // The presence of SYNO.Entry.Request is taken as proof that the table is already loaded,
        // whether from the cache or an earlier query.
        if (!containApi("SYNO.Entry.Request")) {
            queryAllAsync()
        }
    }

    fun setWebApiInfo(apiInfo: Map<String, ApiVo>) {
        // putAll merges into the table: entries missing from apiInfo stay as they were.
        webApiInfo.putAll(apiInfo)
    }

    // for cache
    fun saveWebApiInfoToCache() {
        webApiInfoCache.set(context, cookieName, webApiInfo.apiMap)
    }

    // for cache
    fun removeWebApiInfoCache() {
        webApiInfoCache.remove(context, cookieName)
    }

    // for cache
    private fun restoreWebApiInfo() {
        try {
            // Only entries that report isValid are loaded. Any exception is printed and swallowed,
            // leaving the table empty, so checkAndQueryAllAsync will then query the server.
            webApiInfoCache.get(context, cookieName)?. let {
                if ( it.isValid) {
                    webApiInfo.putAll(it.webApiInfo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> createApiService(serviceClass: Class<T>): T {
        // A service is created on first request and reused until addInterceptor clears the map.
        if (serviceMap[serviceClass] == null) {
            val apiService = retrofit.create(serviceClass)
            serviceMap[serviceClass] = apiService as Any
        }
        return serviceMap[serviceClass] as T
    }

    private fun removeCookie() {
        clearableCookieJar.clear()
    }

    fun removeCookieExcept(exceptURI: URI) {
        // A URI that cannot be parsed as an HttpUrl does nothing. Otherwise the cookies matching
        // that URL are read first, every cookie is cleared, and only the saved ones are written
        // back.
        exceptURI.toHttpUrlOrNull()?.let { httpUrl ->
            val cookies = clearableCookieJar.loadForRequest(httpUrl).toMutableList()

            // Remove all cookies first.
            removeCookie()

            // Store cookies to except Uri.
            clearableCookieJar.saveFromResponse(httpUrl, cookies)
        }
    }

    /**
     * cloneCookieByUri
     * Clone cookies to another uri.
     * @param oldURI old domain name for cloning
     * @param newURI new domain name for cloning
     */
    fun cloneCookieByUri(oldURI: URI, newURI: URI) {
        // Cookies under oldURI are left in place. Nothing is saved if either URI fails to parse or
        // no cookies match oldURI.
        oldURI.toHttpUrlOrNull()?.let { oldHttpUrl ->
            newURI.toHttpUrlOrNull()?.let { newHttpUrl ->

                // Get cookies of specific domain name.
                val cookies = clearableCookieJar.loadForRequest(oldHttpUrl)
                val newCookie = mutableListOf<Cookie>()

                // Create a new cookie with new domain name.
                for (cookie in cookies) {
                    newCookie.add(cookie.copy(newURI.host))
                }

                // Save cookie to new domain name.
                if (newCookie.size > 0) {
                    clearableCookieJar.saveFromResponse(newHttpUrl, newCookie)
                }
            }
        }
    }

    /**
     * getApiMaxVersion()
     * To get api version to use with remote NAS.
     *
     * @param apiName             : Api will get api max version from webapi.
     * @param supportedMaxVersion : Api max version supported by current session.
     * @param defaultVersion      : Default version, used if api max version is less than supportedMaxVersion.
     *
     * @return api version.
     *
     * 1. if api max version is less than supportedMaxVersion, return defaultVersion.
     * 2. if not, return supportedMaxVersion.
     *
     * @example api max version is 5, supportedMaxVersion is equal to 5, and default version is 3.
     *          return max api version is 5.
     * @example api max version is 1, supportedMaxVersion is equal to 3, and default version is 2.
     *          return default version is 2.
     * @example api max version is 7, supportedMaxVersion is 6, and default version is 3.
     *          return max api version is 6.
     */
    fun getApiMaxVersion(apiName: String, supportedMaxVersion: Int, defaultVersion: Int): Int {
        // Only maxVersion is compared, so the result never exceeds supportedMaxVersion unless
        // defaultVersion does. For example, maxVersion 10 with supportedMaxVersion 4 gives 4, and
        // maxVersion 3 with supportedMaxVersion 4 gives defaultVersion.
        val apiVersion = if (getApi(apiName).maxVersion < supportedMaxVersion) {
            defaultVersion
        } else {
            supportedMaxVersion
        }
        return apiVersion
    }
}
