/*
 * Sends version 7 requests to the SYNO.API.Auth web API: login by authorization code, login by
 * encrypted account and password, session resume and session suspend. Each public function builds
 * a Retrofit service from the ConnectionManager, resolves the request path for the API name and
 * posts a request object whose annotated fields carry the api, method and version. The password
 * login builds a FormBody by hand and appends one encrypted field named by CgiEncryption. Both
 * resume functions rewrite the cookie jar for the base URL before they create the request. Suspend
 * falls back to AuthWebApi.logoutAsync when the server does not list SYNO.API.Auth.RedirectURI.
 */
package com.zalvono.sylibx.login.codeauth

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.api.AuthWebApi
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.syhttp3.util.CgiEncryption
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.retrofitConverter.ApiName
import com.zalvono.sylibx.webapi.retrofitConverter.Method
import com.zalvono.sylibx.webapi.retrofitConverter.NoDoubleQuoteParam
import com.zalvono.sylibx.webapi.retrofitConverter.Version
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

object AuthV7WebApi {
    private const val API_NAME = "SYNO.API.Auth"

    /**
     * Value is in seconds. The cookie code multiplies it by 1000 and adds the current time in
     * milliseconds, so a did cookie written now expires after 365 days.
     */
    private const val EXPIRES_COOKIE_DID = 31536000L // 365 * 24 * 60 * 60

    /**
     * These two keys are never added to the form in clear; they only name the pairs handed to
     * CgiEncryption.
     */
    private const val KEY_ACCOUNT = "account"
    private const val KEY_PASSWORD = "passwd"

    private const val VERSION_7 = 7

    private const val API_METHOD_LOGIN = "login"
    private const val API_METHOD_RESUME = "resume"
    private const val API_METHOD_SUSPEND = "suspend"

    private const val KEY_API = "api"
    private const val KEY_METHOD = "method"
    private const val KEY_VERSION = "version"
    private const val KEY_SESSION = "session"
    private const val KEY_COOKIE_ID = "id"
    private const val KEY_COOKIE_DID = "did"
    private const val KEY_CLIENT_TIME = "client_time"
    private const val KEY_IK_MESSAGE = "ik_message"
    /**
     * Every endpoint posts to webapi/{path}, with the path taken from getPath(API_NAME). The two
     * authAsync overloads differ only in body type: a typed AuthLogin or a prebuilt RequestBody.
     */
    interface Services {
        @POST("webapi/{path}")
        fun authAsync(@Path("path") path: String, @Body loginAuth: AuthLogin): Deferred<BaseVo<AuthV7Vo>>

        @POST("webapi/{path}")
        fun authAsync(@Path("path") path: String, @Body body: RequestBody): Deferred<BaseVo<AuthV7Vo>>

        @POST("webapi/{path}")
        fun resumeAsync(@Path("path") path: String, @Body resume: AuthResume): Deferred<BaseVo<ResumeVo>>

        @POST("webapi/{path}")
        fun resumeCall(@Path("path") path: String, @Body resume: AuthResume): Call<BaseVo<ResumeVo>>

        @POST("webapi/{path}")
        fun suspendAsync(@Path("path") path: String, @Body suspend: AuthSuspend): Deferred<BaseVo<Void>>
    }

    /**
     * Login body for the code flow. The caller supplies every value except the fixed api, method,
     * version, rememberme and type fields. deviceId may be null.
     */
    class AuthLogin(
            @NoDoubleQuoteParam val session: String,
            @NoDoubleQuoteParam val code: String,
            @SerializedName("code_verifier") @NoDoubleQuoteParam val codeVerifier: String,
            @SerializedName("ik_message") @NoDoubleQuoteParam val ikMessage: String,
            @SerializedName("device_id") @NoDoubleQuoteParam val deviceId: String?
    ) {
        @ApiName
        val api: String = API_NAME

        @Method
        val method: String = API_METHOD_LOGIN

        @Version
        val version: Int = VERSION_7

        @SerializedName("rememberme") @NoDoubleQuoteParam
        val rememberMe: String = "1"

        @NoDoubleQuoteParam
        val type: String = "code"
    }

    /**
     * Resume body. deviceId defaults to null, but resumeAsync and resumeCall always pass their own
     * deviceId through.
     */
    class AuthResume(
            @NoDoubleQuoteParam val session: String,
            @SerializedName("kk_message") @NoDoubleQuoteParam val kkMessage: String,
            @NoDoubleQuoteParam val account: String,
            @SerializedName("device_id") @NoDoubleQuoteParam val deviceId: String? = null
    ) {
        @ApiName
        val api: String = API_NAME

        @Method
        val method: String = API_METHOD_RESUME

        @Version
        val version: Int = VERSION_7

    }
    /**
     * Suspend body. Only the session name varies; api, method and version are fixed.
     */
    class AuthSuspend(
            @NoDoubleQuoteParam val session: String
    ) {
        @ApiName
        val api: String = API_NAME

        @Method
        val method: String = API_METHOD_SUSPEND

        @Version
        val version: Int = VERSION_7
    }

    /**
     * Login response. Any field the server omits stays null, and isPortalPort stays false.
     */
    data class AuthV7Vo(
            val account: String? = null,
            val sid: String? = null,
            @SerializedName("is_portal_port")
            val isPortalPort: Boolean = false,
            @SerializedName("device_id")
            val deviceId: String? = null,
            @SerializedName("ik_message")
            val ikMessage: String? = null,
            val synotoken: String? = null
    ) {
        /**
         * Keeps only sid, deviceId and isPortalPort; account, ikMessage and synotoken are dropped.
         */
        fun toAuthVo(): AuthVo {
            return AuthVo(sid, deviceId, isPortalPort)
        }
    }

    data class ResumeVo(
            @SerializedName("kk_message")
            val kkMessage: String? = null,
            val sid: String? = null
    )

    fun authAsync(connectionManager: ConnectionManager, code: String, verifier: String, ikMessage: String, session: String, deviceId: String? = null): Deferred<BaseVo<AuthV7Vo>> = connectionManager.createApiService(Services::class.java).authAsync(
        connectionManager.getPath(API_NAME),
        AuthLogin(session, code, verifier, ikMessage, deviceId)
    )

    /**
     * Password login. Only the encrypted result of the account and password list is added to the
     * plain form fields.
     */
    internal fun authAsync(connectionManager: ConnectionManager, cgiEncryption: CgiEncryption, account: String, password: String, ikMessage: String,  session: String): Deferred<BaseVo<AuthV7Vo>> {
        val formBodyBuilder = FormBody.Builder().apply {
            add(KEY_API, API_NAME)
            add(KEY_METHOD, API_METHOD_LOGIN)
            add(KEY_VERSION, VERSION_7.toString())
            add(KEY_SESSION, session)
            // Client time is sent in whole seconds. For example, 1700000000123 ms becomes
            // 1700000000.
            add(KEY_CLIENT_TIME, (System.currentTimeMillis() / 1000).toString())
            add(KEY_IK_MESSAGE, ikMessage)
        }

        val params = mutableListOf<Pair<String, String>>().apply {
            add(Pair(KEY_ACCOUNT, account))
            add(Pair(KEY_PASSWORD, password))
        }
        /**
         * Only the value of the first pair returned by encryptFromParamList is posted, under the
         * field name held in cipherText. When cipherText is null, no credential field is added to
         * the form.
         */
        cgiEncryption.encryptFromParamList(params).apply {
            cgiEncryption.cipherText?.let { formBodyBuilder.add(it, this[0].second) }
        }
        return connectionManager.createApiService(Services::class.java).authAsync(
            connectionManager.getPath(API_NAME),
            formBodyBuilder.build()
        )
    }

    /**
     * Changes the stored cookies first, so the resume request is built after the jar already holds
     * the expired id cookie and, when a device id is given, the did cookie.
     */
    fun resumeAsync(connectionManager: ConnectionManager, kkMessage: String, account: String, session: String, deviceId: String? = null): Deferred<BaseVo<ResumeVo>> {
        connectionManager.workaroundCookieForResume(deviceId)
        return connectionManager.createApiService(Services::class.java).resumeAsync(
            connectionManager.getPath(API_NAME),
            AuthResume(session, kkMessage, account, deviceId)
        )
    }

    /**
     * Same cookie rewrite and body as resumeAsync, but returns a Retrofit Call that the caller
     * executes or enqueues.
     */
    fun resumeCall(connectionManager: ConnectionManager, kkMessage: String, account: String, session: String, deviceId: String? = null): Call<BaseVo<ResumeVo>> {
        connectionManager.workaroundCookieForResume(deviceId)
        return connectionManager.createApiService(Services::class.java).resumeCall(
            connectionManager.getPath(API_NAME),
            AuthResume(session, kkMessage, account, deviceId)
        )
    }

    fun suspendAsync(connectionManager: ConnectionManager, sessionName: String): Deferred<BaseVo<Void>> {
        // The presence of SYNO.API.Auth.RedirectURI chooses between the v7 suspend request and the
        // older logout request.
        return when (connectionManager.containApi("SYNO.API.Auth.RedirectURI")) {
            true -> connectionManager.createApiService(Services::class.java).suspendAsync(
                connectionManager.getPath(API_NAME),
                AuthSuspend(sessionName)
            )
            false -> AuthWebApi.logoutAsync(sessionName, connectionManager)
        }
    }

    private fun ConnectionManager.isDSM7_0_0() : Boolean {
        return containApi("SYNO.ActiveInsight.Package") && this.getApi("SYNO.ActiveInsight.Package").maxVersion == 1
    }

    private fun ConnectionManager.workaroundCookieForResume(did: String?) {
        // expire the session id cookie and make the did cookie carry the given device id
        val url = SynoLoginUtil.parseRealUrl(baseUrl)
        // Starts from the cookies the jar would send to this URL; cookies for other URLs are never
        // touched.
        val cookies = clearableCookieJar.loadForRequest(url)
        val resultCookies = ArrayList<Cookie>()
        
        // the id cookie is expired rather than removed
        cookies.firstOrNull { it.name == KEY_COOKIE_ID && it.matches(url) }?.let {
            // Copies the cookie's domain, path and flags, then sets an empty value and an expiry
            // at the epoch. Saving it replaces the stored id cookie with one that has already
            // expired.
            resultCookies.add(it.builder().expiresAt(0L).value("").build())
        }
        
        // keep the other matching cookies
        val otherCookies = cookies.filter {
            it.name != KEY_COOKIE_ID && it.name != KEY_COOKIE_DID && it.matches(url)
        }
        resultCookies.addAll(otherCookies)

        // A null or empty did adds no did cookie at all. Any stored did cookie is neither copied
        // nor expired by this function.
        if (!did.isNullOrEmpty()) {
            var crossSessionDevice = cookies.firstOrNull{(it.name == KEY_COOKIE_DID && it.matches(url))}
            if (crossSessionDevice == null)
            {
                // New did cookie set on the URL host with the builder's default path. It is
                // HttpOnly and expires one year from now.
                crossSessionDevice = Cookie.Builder().domain(url.host)
                    .expiresAt(System.currentTimeMillis() + 1000 * EXPIRES_COOKIE_DID)
                    .name(KEY_COOKIE_DID)
                    .value(did)
                    .httpOnly().build()
                resultCookies.add(crossSessionDevice)
            }
            else
            {
                // If the stored value already equals did, nothing is added and the stored cookie
                // stays as it is. If the value differs, a copy keeps the domain, path and flags
                // but gets the new value and a renewed one-year expiry.
                if (did != crossSessionDevice.value)
                {
                    val resumeDevice = crossSessionDevice.builder()
                        .name(KEY_COOKIE_DID)
                        .value(did)
                        .expiresAt(System.currentTimeMillis() + 1000 * EXPIRES_COOKIE_DID).build()
                    resultCookies.add(resumeDevice)
                }
            }
            // Both branches save the same list; they differ only in whether a did cookie was added
            // to it.
            clearableCookieJar.saveFromResponse(
                url,
                resultCookies
            )
        }
        else
        {
            //not need did
            clearableCookieJar.saveFromResponse(
                url,
                resultCookies
            )
        }
    }

    /**
     * Rebuilds a builder from an existing cookie. Host-only cookies keep their host-only domain.
     * secure and httpOnly are set only when true, because Cookie.Builder has no way to set them to
     * false.
     */
    private fun Cookie.builder(): Cookie.Builder {
        return Cookie.Builder()
            .run { if (hostOnly) hostOnlyDomain(domain) else domain(domain) }
            .expiresAt(expiresAt)
            .name(name)
            .path(path)
            .value(value)
            .run {
                if (secure) this.secure()
                if (httpOnly) this.httpOnly()
                this
            }
    }
}
