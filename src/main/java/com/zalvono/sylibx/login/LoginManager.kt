/*
 * Runs login, resume, web (code) login and logout against a server as coroutines on the supplied
 * scope, and reports outcomes to optional handlers. A password login first probes the candidate
 * URLs and queries the server's API map, which builds a ConnectionManager and a
 * WebApiLoginManager. It then authenticates with either a password or stored noise data. The web
 * login path is checkSupportWebLogin, which creates codeAuthHelper, then launchWebLogin, then
 * doCodeAuth with the redirect URI. The instance state shared across these paths is
 * webApiLoginManager, codeAuthHelper and the cookie jar. Errors go through onLoginFail, which
 * separates cancellation from real failures.
 */
package com.zalvono.sylibx.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.api.AuthTypeApi
import com.zalvono.sylibx.login.api.SuggestConnWebApi
import com.zalvono.sylibx.login.codeauth.CodeAuthConfig
import com.zalvono.sylibx.login.codeauth.CodeAuthHelper
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.interfaces.AmfaRegisterable
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.Loginable
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.interfaces.Logoutable
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.throwable.BeeNotSupportException
import com.zalvono.sylibx.login.throwable.LoginRevokedException
import com.zalvono.sylibx.login.util.AddressUtil
import com.zalvono.sylibx.login.util.ObjectProvider
import com.zalvono.sylibx.login.util.QueryAllUtil
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import com.zalvono.dschat.ext.require
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Handles login, resume, web login (code auth) and logout, reporting the results to the given handlers.
 */
open class LoginManager(
    context: Context,
    internal val coroutineScope: CoroutineScope,
    internal val loginHandler: LoginHandler? = null,
    private val logoutHandler: LogoutHandler? = null,
    private val webLoginHandler: WebLoginHandler? = null
) : Loginable, Logoutable {
    /**
     * Only the application context is kept, so passing an Activity does not tie that Activity to
     * the lifetime of this manager.
     */
    internal open val context: Context = context.applicationContext
    /**
     * Only onQueryAllSuccess assigns this. auth reads it and fails through checkNotNull if the
     * query-all step has not run on this instance.
     */
    protected var webApiLoginManager: WebApiLoginManager? = null
        private set
    /**
     * Set by checkSupportWebLogin or restoreSavedState. doCodeAuthInternal throws while it is
     * null, and launchWebLogin does nothing.
     */
    internal var codeAuthHelper: CodeAuthHelper? = null
    internal val libCookieName = "cookie-loginmanager"

    /**
     * Built on first use. The password first-time-install path reads the _SSID cookie from it, and
     * copyCookie copies everything it holds.
     */
    protected val cookiePersistor: CookiePersistor by lazy {
        CookiePersistorProvider(context, this)()
    }
    /**
     * All login connections share this jar. It is cleared before each fresh query-all, code auth
     * and first-time auth, so cookies from an earlier server or account are not carried over.
     */
    protected val libCookieJar: ClearableCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), cookiePersistor)
    }

    /**
     * Passed to onLoginFail when checkSupportWebLogin finds that the plain-HTTP real URL redirects
     * to HTTPS.
     */
    class ForceRedirectToHttpsException : Exception("Force HTTPS Redirect")

    @Suppress("SpreadOperator", "BooleanMethodIsAlwaysInverted")
    override fun createNewConnection(loginData: LoginData) {
        /**
         * Query-all must finish first because it sets webApiLoginManager for doAuth. ensureActive
         * stops before auth if cancelLogin ran in between. Every exception, cancellation included,
         * goes to onLoginFail.
         */
        coroutineScope.launch {
            try {
                doQueryAll(loginData)
                ensureActive()
                doAuth(loginData)
            } catch (e: Exception) {
                onLoginFail(e, loginData)
            }
        }
    }

    @Suppress("SpreadOperator", "BooleanMethodIsAlwaysInverted")
    fun resumeConnection(loginData: LoginData) {
        // Delegates to the package-level resumeConnection on this scope, so cancelLogin and
        // destroy also stop a resume.
        coroutineScope.launch { resumeConnection(loginData, this@LoginManager) }
    }

    @Throws(BeeNotSupportException::class)
    protected open fun doValidateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData) {
        // A server that exposes SYNO.Bee.Available is rejected when Bee support is off. Otherwise
        // the handler receives the API map and may throw to reject it.
        if (!SynoLoginUtil.isSupportBeeStation(context)) {
            if (allAPIs.containsKey("SYNO.Bee.Available")) {
                throw BeeNotSupportException()
            }
        }
        loginHandler?.validateQueryAll(allAPIs, loginData)
    }

    @Throws(BeeNotSupportException::class)
    internal open suspend fun doQueryAll(loginData: LoginData) {
        // Candidates come from the typed address and the HTTPS flag. They are tried by
        // testPortAndQueryAll rather than here.
        val possibleUrlList =
            SynoLoginUtil.getPossibleUrlList(context, loginData.userInputAddress, loginData.isHttps)
        testPortAndQueryAllForUrls(loginData, possibleUrlList)
    }

    @Throws(BeeNotSupportException::class)
    internal suspend fun testPortAndQueryAllForUrls(loginData: LoginData, possibleUrlList: List<URL>) {
        val account = loginData.account
        val userInputAddress = loginData.userInputAddress
        try {
            // Only the base URL of the probing connection is kept. A new ConnectionManager is then
            // built on libCookieJar and given the API map and cache.
            val connAndApi = QueryAllUtil.testPortAndQueryAll(context, userInputAddress, possibleUrlList)
            val baseUrl = connAndApi.first.baseUrl
            val allAPIs = connAndApi.second
            loginData.baseUrl = baseUrl
            doValidateQueryAll(allAPIs, loginData)
            // Cleared after validation and before the connection is created, so a rejected server
            // does not wipe the jar.
            libCookieJar.clear()
            val connectionManager = createConnectionManager(baseUrl, account, userInputAddress, libCookieJar)
            connectionManager.setWebApiInfo(allAPIs)
            connectionManager.saveWebApiInfoToCache()
            onQueryAllSuccess(connectionManager, allAPIs)
        } catch (e: Exception) {
            // On failure loginData still gets the first candidate as its base URL (null if it
            // cannot be parsed). The exception is then rethrown for the caller's catch to report.
            if (loginData.baseUrl == null && possibleUrlList.isNotEmpty()) {
                loginData.baseUrl = possibleUrlList.first().toHttpUrlOrNull()
            }
            throw e
        }
    }

    /**
     * checkNotNull throws outside this method's try block, so a missing webApiLoginManager is not
     * turned into onLoginFail here. It propagates to the caller.
     */
    private suspend fun auth(loginData: LoginData, isResume: Boolean) = checkNotNull(webApiLoginManager) {
        "webApiLoginManager should not be null, ensure doQueryAll() is called first."
    }.let { webApiLoginManager ->
        val noiseData = loginData.noise
        try {
            // A password selects the full auth with OTP and trust-device flags. Without one, the
            // stored noise data resumes the session. Having neither raises
            // IllegalArgumentException, which is reported through onLoginFail.
            val authVo = if (loginData.password != null) {
                val authVo = webApiLoginManager.auth(
                    account = loginData.account,
                    password = loginData.password!!,
                    session = SynoLoginUtil.getAuthSessionName(context),
                    deviceName = SynoLoginUtil.getAuthDeviceName(context),
                    otpCode = loginData.otpCode,
                    isTrustDevice = loginData.isTrustDevice
                )
                authVo
            } else {
                if (noiseData == null) {
                    throw IllegalArgumentException("loginData is not recoverable")
                }
                val authVo = webApiLoginManager.auth(
                    account = loginData.account,
                    session = SynoLoginUtil.getAuthSessionName(context),
                    noise = noiseData
                )
                // The did is taken from noiseData instead of the resume result.
                AuthVo(authVo.sid, noiseData.did)
            }
            val connectionManager = webApiLoginManager.connectionManager
            // On resume the handler's post-auth validation and AMFA registration are skipped. AMFA
            // is attempted only when loginData already carried noise data before this auth.
            if (isResume.not()) {
                loginHandler?.validateAfterAuthenticated(connectionManager, loginData)

                if (noiseData != null) {
                    tryRegisterAmfa(connectionManager, loginData)
                }
            }

            // doLoginFinish can throw when baseUrl or account is missing; the generic catch below
            // reports that.
            doLoginFinish(authVo, loginData)
        } catch (e: WebApiException) {
            // OTP errors go to onOtpError with the trust-device capability and stop running jobs
            // instead of calling onLoginFail. An invalid-auth error on the noise path, where there
            // is no password, is reported as LoginRevokedException.
            if (e.webApiErrorCode.isOtpError()) {
                loginHandler?.onOtpError(e, loginData, webApiLoginManager.isSupportTrustDevice())
                shutDownJob()
            } else if (e.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID &&
                loginData.password == null
            ) {
                onLoginFail(LoginRevokedException(), loginData)
            } else {
                onLoginFail(e, loginData)
            }
        } catch (e: Exception) {
            onLoginFail(e, loginData)
        }
    }

    /**
     * Same as doResume except isResume is false, which enables post-auth validation and AMFA
     * registration.
     */
    internal open suspend fun doAuth(loginData: LoginData) {
        auth(loginData, false)
    }

    internal open suspend fun doResume(loginData: LoginData) {
        auth(loginData, true)
    }

    /**
     * Returns null when no web login helper exists. The value can be fed back to
     * restoreSavedState.
     */
    fun getSavedState(): String? {
        return codeAuthHelper?.savedState
    }

    fun restoreSavedState(state: String?) {
        // An existing helper is kept, so restoring never replaces one created by
        // checkSupportWebLogin.
        if (codeAuthHelper != null) return
        codeAuthHelper = CodeAuthHelper.createFromSavedState(context, state)
    }

    internal open fun doLoginFinish(authVo: AuthVo, loginData: LoginData) {
        // The message mentions null, but an empty account fails the same way.
        if (loginData.baseUrl == null || loginData.account.isEmpty()) throw IllegalArgumentException("LoginData is null")
        loginHandler?.onLoginSuccess(authVo, loginData)
    }

    internal fun doSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        loginHandler?.onSuggestConn(authVo, loginData, url)
    }

    /**
     * Override point. The default only keeps a WebApiLoginManager on the new connection for the
     * later auth step.
     */
    protected open fun onQueryAllSuccess(connectionManager: ConnectionManager, allAPIs: Map<String, ApiVo>) {
        webApiLoginManager = WebApiLoginManager(context, connectionManager)
    }

    internal open fun onLoginFail(e: Exception, loginData: LoginData?) {
        // Cancellation only notifies onLoginCancel. Any other error first cancels child coroutines
        // and QueryAllUtil work, then passes the exception to the handler.
        when (e) {
            is QueryAllUtil.QueryAllCancellationException,
            is CancellationException -> {
                onLoginCancel()
            }

            else -> {
                shutDownJob()
                loginHandler?.onLoginFail(e, loginData)
            }
        }
    }

    fun acceptSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        // Delegates to the package-level acceptSuggestConn on this scope.
        coroutineScope.launch { this@LoginManager.acceptSuggestConn(loginData, url, authVo) }
    }

    fun denySuggestConn(authVo: AuthVo, loginData: LoginData) {
        coroutineScope.launch {
            try {
                // Keeps the current base URL and finishes with AMFA registration on the IO
                // dispatcher. A null baseUrl throws NullPointerException, which is reported
                // through onLoginFail.
                loginData.baseUrl!!.let { baseUrl ->
                    val connectionManager =
                        createConnectionManager(baseUrl, loginData.account, loginData.userInputAddress, libCookieJar)
                    withContext(ObjectProvider.provideIODispatcher()) {
                        registerAmfaAndFinish(connectionManager, loginData, authVo)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                onLoginFail(e, loginData)
            }
        }
    }

    override fun cancelLogin() {
        // Children are cancelled first, then the handler is told about the cancellation.
        shutDownJob()
        onLoginCancel()
    }

    private fun shutDownJob() {
        // cancelChildren leaves the scope usable for later logins, unlike destroy, which cancels
        // the scope itself.
        coroutineScope.coroutineContext.cancelChildren()
        QueryAllUtil.shutdown()
    }

    protected open fun onLoginCancel() {
        loginHandler?.onLoginCancel()
    }

    override fun logout(loginData: LoginData, clearableCookieJar: ClearableCookieJar) {
        logoutInternal(loginData, clearableCookieJar)
    }

    override fun suspend(loginData: LoginData, clearableCookieJar: ClearableCookieJar) {
        // Identical to logout except that isSuspend is true.
        logoutInternal(loginData, clearableCookieJar, true)
    }

    @Suppress("SuspiciousCollectionReassignment")
    private fun logoutInternal(
        loginData: LoginData,
        clearableCookieJar: ClearableCookieJar,
        isSuspend: Boolean = false
    ) {
        // Without a base URL there is no server to contact, so nothing is launched and no logout
        // handler is called.
        val baseUrl = loginData.baseUrl ?: return
        // Uses the caller's cookie jar rather than libCookieJar, so the request carries the
        // session being ended.
        val connectionManager =
            createConnectionManager(baseUrl, loginData.account, loginData.userInputAddress, clearableCookieJar)
        val webApiLoginManager = getWebApiLoginManager(connectionManager)
        // These values are prepared on the calling thread before the package-level logoutInternal
        // runs in the coroutine.
        val authSessionName = SynoLoginUtil.getAuthSessionName(context)
        coroutineScope.launch {
            com.zalvono.sylibx.login.logoutInternal(
                    connectionManager, loginData, isSuspend, webApiLoginManager, authSessionName, this@LoginManager, baseUrl)
        }
    }

    private fun getWebApiLoginManager(
        connectionManager: ConnectionManager
    ) = WebApiLoginManager(context, connectionManager)

    internal open fun onLogoutSuccess(loginData: LoginData) {
        logoutHandler?.onLogoutSuccess(loginData)
    }
    internal open fun onLogoutFail(exception: Exception, loginData: LoginData) {
        logoutHandler?.onLogoutFail(exception, loginData)
    }
    /**
     * Hook for subclasses, called around the end of logout.
     */
    internal open fun onLogoutFinish(loginData: LoginData) {
        // no-op
    }

    fun checkSupportWebLogin(loginData: LoginData): Job {
        // The returned Job lets the caller cancel the check. Each ensureActive stops it between
        // network steps.
        return coroutineScope.launch {
            val possibleUrlList =
                SynoLoginUtil.getPossibleUrlList(context, loginData.userInputAddress, loginData.isHttps)
            try {
                val connAndApi = QueryAllUtil.testPortAndQueryAll(context, loginData.userInputAddress, possibleUrlList)
                ensureActive()

                val connectionManager = connAndApi.first
                val allAPIs = connAndApi.second

                val baseUrl = connectionManager.baseUrl
                loginData.baseUrl = baseUrl
                // Validation failures, such as BeeNotSupportException, land in the catch and reach
                // onLoginFail.
                doValidateQueryAll(allAPIs, loginData)

                ensureActive()
                val redirectUri = SynoLoginUtil.getRedirectUri(context)

                // With no redirect URI both flags stay false, and the handler is still told the
                // result.
                var isSupportWebLogin = false
                var isSecondaryVerifySupported = false
                if (redirectUri != null) {
                    val pair = isSupportWebLogin(connectionManager, redirectUri)
                    isSupportWebLogin = pair.first
                    isSecondaryVerifySupported = pair.second
                }

                ensureActive()
                if (isSupportWebLogin && redirectUri != null) {
                    val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
                    // Only reached when web login is supported. A forced HTTPS redirect aborts
                    // without notifying webLoginHandler.
                    if (isForceRedirectToHttps(realUrl)) {
                        onLoginFail(ForceRedirectToHttpsException(), loginData)
                        return@launch
                    }
                    val address = loginData.userInputAddress
                    val clientId = SynoLoginUtil.getAuthClientId(context)
                    val sessionName = SynoLoginUtil.getAuthSessionName(context)
                    val account = loginData.account
                    val otpUrl = getOtpUrl()
                    val isRescueEmailSupported = allAPIs.containsKey("SYNO.Auth.RescueEmail")
                    val codeAuthConfig = CodeAuthConfig(
                        address,
                        baseUrl,
                        realUrl,
                        clientId,
                        redirectUri,
                        sessionName,
                        account,
                        otpUrl,
                        isRescueEmailSupported
                    )
                    // launchWebLogin and doCodeAuth later use this helper and its config.
                    codeAuthHelper = CodeAuthHelper(context, codeAuthConfig)
                }
                webLoginHandler?.onCheckWebLoginSuccess(isSupportWebLogin, isSecondaryVerifySupported)
            } catch (e: Exception) {
                // Same fallback base URL as testPortAndQueryAllForUrls, except that any parsing
                // exception is ignored.
                if (loginData.baseUrl == null && possibleUrlList.isNotEmpty()) {
                    try {
                        loginData.baseUrl = possibleUrlList.first().toHttpUrlOrNull()
                    } catch (ex: Exception) {
                    }
                }
                onLoginFail(e, loginData)
            }
        }
    }

    /**
     * Default gives the code auth config no OTP URL unless a subclass overrides it.
     */
    protected open fun getOtpUrl(): String? = null

    protected open suspend fun isSupportWebLogin(connectionManager: ConnectionManager, redirectUri: String):
            Pair<Boolean, Boolean> {
        // Without a handler, or when the handler declines, no IO check runs and both results are
        // false.
        if (webLoginHandler == null || !webLoginHandler.isSupportWebLogin(connectionManager)) {
            return Pair(false, false)
        }
        // Filled in by the IO block.
        val isSupportWebLogin = Ref.BooleanRef()
        val isSecondaryVerifySupported = Ref.BooleanRef()
        // IsSupportWebLoginCheck fills both refs on the IO dispatcher. They are read only after
        // withContext returns.
        withContext(ObjectProvider.provideIODispatcher()) {
            IsSupportWebLoginCheck(connectionManager, this@LoginManager, redirectUri, isSecondaryVerifySupported, isSupportWebLogin)()
        }
        return Pair(isSupportWebLogin.element, isSecondaryVerifySupported.element)
    }

    fun launchWebLogin(launcher: ActivityResultLauncher<Intent>) {
        // Does nothing when checkSupportWebLogin has not created a helper.
        codeAuthHelper?.requestAuthorization(launcher)
    }

    open fun doCodeAuth(uri: Uri?) {
        doCodeAuthInternal(uri, null)
    }

    open fun doCodeAuthForSynologyAccount(uri: Uri?, saAccount: String) {
        doCodeAuthInternal(uri, saAccount)
    }
    private fun doCodeAuthInternal(uri: Uri?, saAccount: String?) {
        // A null uri is ignored. Missing code or rs throws on the caller's thread instead of going
        // through onLoginFail.
        if (uri == null) return
        val code = uri.getQueryParameter("code") ?: throw IllegalArgumentException("code is required.")
        val rs = uri.getQueryParameter("rs") ?: throw IllegalArgumentException("rs is required.")
        val codeAuthConfig =
            codeAuthHelper?.codeAuthConfig ?: throw IllegalArgumentException("codeAuthHelper is null")
        val baseUrl = codeAuthConfig.baseUrl
        val isHttps = baseUrl.isHttps
        val address = codeAuthConfig.address
        // The account parsed from the code wins, and saAccount is only a fallback. doCodeAuth
        // passes null, so an unparsable code throws IllegalStateException.
        val accountFromCode = codeAuthHelper?.parseAccountFromCode(code)
            ?: saAccount
            ?: throw IllegalStateException("Failed to get account from code: $code")
        // Cleared before the new connection is created, as in the password flow.
        libCookieJar.clear()
        val connectionManager = createConnectionManager(baseUrl, accountFromCode, address, libCookieJar)
        coroutineScope.launch {
            internalDoCodeAuth(
                connectionManager, code, rs, address, accountFromCode, isHttps, baseUrl
            )
        }
    }

    /**
     * Authenticates during first time installation. Must only be used with the "finder" session.
     *
     * @return Pair of authVo and loginData if login succeeds, otherwise null.
     */
    suspend fun doAuthForFirstTimeInstall(loginData: LoginData): Pair<AuthVo, LoginData>? {
        val authSessionName = SynoLoginUtil.getAuthSessionName(context)
        // Any other session name throws IllegalStateException before any network call.
        check(authSessionName == "finder") { "This function must be called only when doing first time installation." }
        // Stored noise data selects the noise auth. Otherwise a password is required, and
        // require() enforces that.
        return if (loginData.noise != null) {
            doAuthByNoiseForFirstTimeInstall(loginData, authSessionName)
        } else {
            doAuthByPasswordForFirstTimeInstall(loginData, authSessionName)
        }
    }

    private suspend fun doAuthByNoiseForFirstTimeInstall(
        loginData: LoginData,
        session: String
    ): Pair<AuthVo, LoginData>? {
        val address = loginData.userInputAddress
        val baseUrl = loginData.baseUrl.require()
        val account = loginData.account
        val noise = loginData.noise.require()
        try {
            libCookieJar.clear()
            val connectionManager = createConnectionManager(baseUrl, account, address, libCookieJar)
            // Both first-time paths return null if the server lacks SYNO.API.Auth.RedirectURI, and
            // also after any caught exception, so null means either unsupported or failed.
            connectionManager.queryAllAsync()
            val isInform2faSupported = connectionManager.containApi("SYNO.API.Auth.RedirectURI")
            if (!isInform2faSupported) {
                return null
            }

            val webApiLoginManager = getWebApiLoginManager(connectionManager)
            @Suppress("UNUSED_VARIABLE")
            val authVo = webApiLoginManager.auth(account, session, noise)
            val newLoginData = loginData
            tryRegisterAmfa(connectionManager, newLoginData)
            return Pair(AuthVo(), newLoginData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private suspend fun doAuthByPasswordForFirstTimeInstall(
        loginData: LoginData,
        session: String
    ): Pair<AuthVo, LoginData>? {
        val address = loginData.userInputAddress
        val baseUrl = loginData.baseUrl.require()
        val account = loginData.account
        val password = loginData.password.require()
        val isHttps = loginData.isHttps
        try {
            libCookieJar.clear()
            val connectionManager = createConnectionManager(baseUrl, account, address, libCookieJar)
            connectionManager.queryAllAsync()
            val isInform2faSupported = connectionManager.containApi("SYNO.API.Auth.RedirectURI")
            if (!isInform2faSupported) {
                return null
            }

            // After the validated auth-type request, rs is read from the _SSID cookie. If it is
            // absent, the exception ends in a null result.
            val authTypeVo = AuthTypeApi.getAsync(connectionManager).await()
            connectionManager.validate(authTypeVo)

            val rs = cookiePersistor
                .loadAll()
                .firstOrNull { it.name == KEY_COOKIE_SSID }
                ?.value ?: throw IllegalStateException("rs not found")
            val webApiLoginManager = getWebApiLoginManager(connectionManager)
            // auth returns an AuthVo and new noise data. The new LoginData stores that noise so a
            // later auth can run without the password.
            val authVo = (webApiLoginManager.auth(
                account = account,
                password = password,
                existingNoise = null,
                rs = rs,
                session = session
            ))
            val newLoginData = LoginData(
                userInputAddress = address,
                account = account,
                isHttps = isHttps,
                baseUrl = baseUrl,
                noise = authVo.second
            )
            tryRegisterAmfa(connectionManager, newLoginData)
            return Pair(authVo.first, newLoginData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private suspend fun internalDoCodeAuth(
        connectionManager: ConnectionManager,
        code: String,
        rs: String,
        address: String,
        account: String,
        isHttps: Boolean,
        baseUrl: HttpUrl
    ) {
        try {
            // On any failure a LoginData is built from the known address, with an empty account,
            // and passed to onLoginFail.
            withContext(ObjectProvider.provideIODispatcher()) {
                InternalDoCodeAuthAction(connectionManager, address, account, isHttps, this@LoginManager, code, rs, baseUrl)(this)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            val loginData = LoginData(
                userInputAddress = address,
                account = "",
                isHttps = isHttps,
                baseUrl = baseUrl
            )
            onLoginFail(e, loginData)
        }
    }

    /**
     * Copies the cookies kept by this manager to the cookie storage named [targetCookieName].
     */
    fun copyCookie(
        targetCookieName: String
    ) {
        // Writes all current cookies into an encrypted persistor under the target name. Cookies
        // already stored there are not cleared first.
        EncryptedSharedPrefsCookiePersistor(context, targetCookieName).apply {
            saveAll(cookiePersistor.loadAll())
        }
    }

    /**
     * Cancels all running work and releases the web login helper.
     */
    fun destroy() {
        // Cancelling the whole scope means later launches on it never run, so the manager cannot
        // be reused after this.
        coroutineScope.cancel()
        QueryAllUtil.shutdown()
        codeAuthHelper?.destroy()
    }

    /**
     * Every connection this class builds comes from here, so a subclass can substitute its own
     * ConnectionManager.
     */
    protected open fun createConnectionManager(
        baseUrl: HttpUrl,
        account: String,
        userInputAddress: String,
        cookieJar: ClearableCookieJar? = null
    ): ConnectionManager {
        return ConnectionManager(context, baseUrl, account, userInputAddress, cookieJar)
    }

    internal suspend fun hasSuggestConn(
        connectionManager: ConnectionManager,
        authVo: AuthVo,
        loginData: LoginData
    ): Boolean {
        // Returns false when the feature is off or the address is a QuickConnect link. It also
        // returns false when the API is absent, needChange is not true, the URL is empty, or any
        // exception is caught.
        if (!SynoLoginUtil.isSupportSuggestConn(context) ||
            AddressUtil.isQuickConnectLink(loginData.userInputAddress)
        ) {
            return false
        }
        try {
            val isInformSuggestConn = connectionManager.containApi("SYNO.SecureSignIn.AMFA.SuggestConn")
            if (!isInformSuggestConn) {
                return false
            }

            val vo = SuggestConnWebApi.getSuggestConnAsync(connectionManager)!!.await()
            connectionManager.validate(vo)

            val data = vo.data
            // needChange is nullable, and null counts as no change.
            if (data.needChange != true) {
                return false
            }

            val newUrl = data.url
            if (newUrl.isNullOrEmpty()) {
                return false
            }
            val unifyAddress = AddressUtil.unifyAddress(newUrl)
            // startSuggestConn runs on the main dispatcher with the unified address, and only then
            // does this return true.
            withContext(ObjectProvider.provideMainDispatcher()) {
                startSuggestConn(authVo, loginData, unifyAddress)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Best effort: with no registrar this returns at once, and any registration error is logged
     * and ignored so login continues.
     */
    internal suspend fun tryRegisterAmfa(connectionManager: ConnectionManager, loginData: LoginData) {
        try {
            val amfaRegisterable = amfaHelper ?: return
            amfaRegisterable.register(context, connectionManager, loginData)
        } catch (e: Exception) {
            Log.d(TAG, "Failed to register AMFA, just ignore.")
            e.printStackTrace()
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun isForceRedirectToHttps(realUrl: HttpUrl): Boolean {
        try {
            // HTTPS URLs skip the check. The probe runs on Dispatchers.IO, and any exception is
            // logged and treated as no forced redirect.
            if (realUrl.isHttps) {
                return false
            }
            return withContext(Dispatchers.IO) {
                IsForceRedirectToHttpsCheck(realUrl)()
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
        return false
    }

    companion object {
        /**
         * Cookie whose value supplies rs in the password first-time-install auth.
         */
        private const val KEY_COOKIE_SSID = "_SSID"

        internal val TAG = LoginManager::class.simpleName

        /**
         * Process-wide and shared by all instances; while it is null, tryRegisterAmfa does
         * nothing.
         */
        internal var amfaHelper: AmfaRegisterable? = null
            private set
        fun initAmfaComponent(amfaRegisterable: AmfaRegisterable) {
            amfaHelper = amfaRegisterable
        }

        /**
         * Set or cleared by bindWithSwitchAccount. getNoiseDataFromSwitchAccount returns null when
         * it is unbound.
         */
        private var noiseDataGetter: ((connInfo: ConnectionInfoProvider) -> NoiseData?)? = null
        fun bindWithSwitchAccount(noiseDataGetter: ((connInfo: ConnectionInfoProvider) -> NoiseData?)?) {
            this.noiseDataGetter = noiseDataGetter
        }
        internal fun getNoiseDataFromSwitchAccount(connInfo: ConnectionInfoProvider): NoiseData? {
            return noiseDataGetter?.invoke(connInfo)
        }
    }

    /* For Unit test usage begin */
    @Throws(BeeNotSupportException::class)
    suspend fun testDoQueryAll(loginData: LoginData) {
        // Runs the query-all step in the caller's coroutine, so its exceptions reach the caller
        // instead of onLoginFail.
        doQueryAll(loginData)
    }

    suspend fun testDoAuth(loginData: LoginData) {
        // Most auth failures are still reported to handlers; only a missing webApiLoginManager
        // throws here.
        doAuth(loginData)
    }

    suspend fun testInternalDoCodeAuth(
        conn: ConnectionManager,
        code: String,
        rs: String,
        address: String,
        accountFromCode: String,
        isHttps: Boolean,
        baseUrl: HttpUrl
    ) {
        // Runs code auth directly with a given connection, skipping uri parsing and the cookie-jar
        // reset.
        internalDoCodeAuth(conn, code, rs, address, accountFromCode, isHttps, baseUrl)
    }
    /* For Unit test usage end */
}
