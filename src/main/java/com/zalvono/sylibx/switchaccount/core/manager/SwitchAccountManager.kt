/*
 * Adds account switching and session recovery to LoginManager. recoverConnection runs under a
 * mutex and tries three routes in turn: offline recovery from stored cookie data through the
 * multiple-login handler, a link check with stored cookies, and full authentication. Every
 * finished login goes through doSwitchAccount, which asks the switch handler before leaving a
 * current login. onSwitchAccountFinish then copies the library cookies into the app cookie jar,
 * saves history, and finishes through either the multiple-login handler or the superclass. The
 * flags isOfflineSwitched and isCurrentLeaved are reset at the start of each connection and read
 * later in that flow.
 */
package com.zalvono.sylibx.switchaccount.core.manager

import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.throwable.BeeNotSupportException
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.helper.LoginDataHelper
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.Recoverable
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.SwitchHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import com.zalvono.sylibx.switchaccount.core.manager.other.util.PackageUtil
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

import okhttp3.HttpUrl

/**
 * It manages three behavior, createNewConnection,  logout and recoverConnection.
 * Instead of use default libCookieJar, you must implement implement application-level persist cookie jar to get the most of it.
 * The following is the difference with super class.
 *
 * 1. createNewConnection will check whether current session of switchHandler is consistent.
 *    If it is not, switchHandler will onBeforeSwitchAccount and onSwitchAccountFinish.
 * 2. recoverConnection will check whether app is support multiple login > offlinerecover > recover.
 */
open class SwitchAccountManager @JvmOverloads constructor(
    context: Context,
    coroutineScope: CoroutineScope = GlobalScope,
    private var appCookieJar: ClearableCookieJar,
    loginHandler: LoginHandler? = null,
    logoutHandler: LogoutHandler? = null,
    webLoginHandler: WebLoginHandler? = null,
    private val switchHandler: SwitchHandler? = null,
    private val multipleLoginHandler: MultipleLoginHandler? = null,
    private val saveLoginData: Boolean = true,
    private val saveCookieData: Boolean = true,
) : LoginManager(context, coroutineScope, loginHandler, logoutHandler, webLoginHandler), Recoverable {

    /**
     * The application context is kept because this object launches coroutines that can outlive the
     * caller's context.
     */
    override val context: Context = context.applicationContext
    /**
     * Read by onSwitchAccountFinish to pick the multiple-login success branch instead of saving
     * cookie data and calling the superclass finish.
     */
    var isOfflineSwitched: Boolean = false
        private set

    /**
     * Becomes true once the switch handler has been asked to leave the current login.
     */
    var isCurrentLeaved: Boolean = false
        private set

    /**
     * Builds a persistent cookie jar backed by encrypted shared preferences. multipleLoginHandler
     * stays null here, so offline recovery always returns false for instances built this way.
     */
    constructor(
        context: Context,
        coroutineScope: CoroutineScope,
    ) : this(
        context = context,
        coroutineScope = coroutineScope,
        appCookieJar = PersistentCookieJar(
            SetCookieCache(),
            EncryptedSharedPrefsCookiePersistor(context)
        ),
        loginHandler = null,
        logoutHandler = null,
        webLoginHandler = null,
        switchHandler = null
    )

    /**
     * The flags are cleared first so that an earlier offline switch cannot route this login's
     * finish to the multiple-login handler.
     */
    override fun createNewConnection(loginData: LoginData) {
        isCurrentLeaved = false
        isOfflineSwitched = false
        super.createNewConnection(loginData)
    }

    override fun recoverConnection(loginData: LoginData) {
        coroutineScope.launch {
            // The mutex lives in the companion object, so recoveries are serialized across all
            // instances, not just this one.
            mutexLock.withLock {
                try {
                    isCurrentLeaved = false
                    isOfflineSwitched = false
                    if (!offlineRecoverConnection(loginData)) {
                        // Stops before any network work if the scope was cancelled during the
                        // offline attempt.
                        ensureActive()
                        internalRecoverConnection(loginData)
                    }
                } catch (e: Exception) {
                    // Failures from any recovery step, including doAuth, are reported here rather
                    // than escaping the coroutine.
                    onLoginFail(e, loginData)
                }
            }
        }
    }

    /**
     * Returns false without touching any state unless the package supports multiple login, cookie
     * data is stored for this login, and a multiple-login handler exists. Once those hold, the
     * method commits to the offline path and returns true.
     */
    private suspend fun offlineRecoverConnection(loginData: LoginData): Boolean {
        // 1. Support offline login or not.
        if (!PackageUtil.isSupportMultipleLogin(context)) {
            // not support
            return false
        }

        // 2. load the stored cookie data
        val cookieData: CookieData =
            CookieManager.getInstance(context).getCookieData(loginData)
                ?: return false

        if (multipleLoginHandler == null) {
            Log.w(
                this::class.java.name,
                "multipleLoginHandler is null when doing offlineRecoverConnection."
            )
            return false
        }
        // Set before doSwitchAccount so that the later finish step takes the multiple-login
        // branch.
        isOfflineSwitched = true
        // 3. repersist connection data,
        loginData.apply {
            // Points the login at the stored origin URL, which later steps such as
            // saveCookiesIntoAppCookieJar read as baseUrl.
            baseUrl = cookieData.originUrl
        }
        // The yields between steps give cancellation a chance to stop the recovery partway.
        yield()
        multipleLoginHandler.validateQueryAllWithConnection(loginData)

        yield()
        // Replace the library cookies with the stored ones, so WebApi uses the existing cookie header.
        libCookieJar.clear()
        // Clearing first leaves the library jar holding only the stored cookies.
        libCookieJar.saveFromResponse(cookieData.originUrl, cookieData.cookies)

        // 4. call the switch handler to do something to let app handle the switch case.
        val authVo = cookieData.authVo
        doSwitchAccount(authVo, loginData)
        yield()
        return true
    }

    /**
     * Falls back in order: query all, then a link check with stored cookies, then full
     * authentication if the check fails.
     */
    @Throws(BeeNotSupportException::class)
    private suspend fun internalRecoverConnection(loginData: LoginData) {
        // 1. do query all.
        doQueryAll(loginData)

        // 2. check what we got via webapiLoginManager. By cookieManager
        yield()
        // A successful check has already finished the login through doLoginFinish.
        if (internalCheckLink(loginData)) {
            return
        }

        // 3. if not ok, do full auth.
        yield()
        doAuth(loginData)
    }

    /**
     * Affects only later calls to saveCookiesIntoAppCookieJar. Cookies already saved stay in the
     * old jar.
     */
    fun resetAppCookieJar(clearableCookieJar: ClearableCookieJar) {
        this.appCookieJar = clearableCookieJar
    }

    /**
     * Throws when baseUrl is null. It runs inside the coroutine launched by onSwitchAccountFinish,
     * which is outside recoverConnection's try block.
     */
    private fun saveCookiesIntoAppCookieJar(loginData: LoginData) {
        val baseUrl: HttpUrl = loginData.baseUrl
            ?: throw RuntimeException("baseUrl is null")

        // do not cache the webAPIBasePath
        val originUrl = SynoLoginUtil.parseRealUrl(baseUrl)

        appCookieJar.apply {
            // The app jar is emptied, then filled with whatever the library jar returns for the
            // real URL without the web API path.
            clear() // clear cookie when new login
            val cookies = libCookieJar.loadForRequest(originUrl)
            saveFromResponse(originUrl, cookies)
        }
    }

    /**
     * Returns false when baseUrl is missing or the stored cookies are absent or invalid. Throws
     * IllegalStateException when doQueryAll has not set webApiLoginManager.
     */
    private suspend fun internalCheckLink(loginData: LoginData): Boolean {
        val baseUrl: HttpUrl = loginData.baseUrl ?: return false
        val webApiManager = webApiLoginManager ?: error(
            "webApiLoginManager should not be null, ensure doQueryAll() is called first."
        )

        val cookieData = CookieManager.getInstance(context).getCookieData(loginData)
        if (cookieData == null || cookieData.isCookiesInValid()) {
            // it missing valid cookie, check link will fail too.
            return false
        }

        val url = SynoLoginUtil.parseRealUrl(baseUrl)
        // Unlike the offline path, this adds the stored cookies without clearing the library jar
        // first.
        libCookieJar.saveFromResponse(url, cookieData.cookies)
        if (webApiManager.checkLink()) {
            // Finishes with the stored authVo, because no new authentication took place.
            doLoginFinish(cookieData.authVo, loginData)
            return true
        }
        return false
    }

    /**
     * Returns without authenticating when baseUrl is null.
     */
    override suspend fun doAuth(loginData: LoginData) {
        val baseUrl: HttpUrl = loginData.baseUrl ?: return

        // Stored cookie data for the same real url, ignoring the connection id.
        val cookieData = CookieManager.getInstance(context).getCookieDataExcludeID(loginData)
        val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
        // Seeds only when the stored data's real URL matches this login's. For example, a
        // different connection id for the same server still reuses the cookies.
        if (cookieData != null && cookieData.realUrl == realUrl) {
            // Replace the library cookies with the stored ones, so WebApi uses the existing cookie header.
            libCookieJar.clear()
            libCookieJar.saveFromResponse(cookieData.realUrl, cookieData.cookies)
        }

        super.doAuth(loginData)
    }

    /**
     * Every finish is routed through the switch flow. The superclass finish is reached only from
     * onSwitchAccountFinish.
     */
    override fun doLoginFinish(authVo: AuthVo, loginData: LoginData) {
        coroutineScope.launch {
            doSwitchAccount(authVo, loginData)
        }
    }

    protected suspend fun doSwitchAccount(authVo: AuthVo, loginData: LoginData) {
        // With no current login there is nothing to leave, so the login finishes right away.
        if (!isCurrentLogin()) {
            onSwitchAccountFinish(authVo, loginData)
            return
        }

        yield()
        // By default isCurrentLogin is false when switchHandler is null, so this point is reached
        // with a null handler only if a subclass overrides isCurrentLogin.
        switchHandler?.onBeforeSwitchAccount({
            onSwitchAccountFinish(authVo, loginData)
        })
        // Set once the callback has been handed over, which may be before the handler invokes it.
        isCurrentLeaved = true
    }

    internal fun onSwitchAccountFinish(authVo: AuthVo, loginData: LoginData) {
        coroutineScope.launch {
            yield()
            switchHandler?.onSwitchAccountFinish(loginData)
            // The app jar is filled only after the handler has been notified of the switch.
            saveCookiesIntoAppCookieJar(loginData)

            saveLoginDataToHistoryIfNecessary(loginData, authVo)
            if (isOfflineSwitched) {
                // On the offline path the cookie data came from storage, so it is not saved again
                // and the superclass finish is skipped.
                multipleLoginHandler?.onLoginSuccessWithConnection(authVo, loginData)
            } else {
                setCookieDataIfNecessary(loginData, authVo)
                super.doLoginFinish(authVo, loginData)
            }
        }
    }

    private fun saveLoginDataToHistoryIfNecessary(loginData: LoginData, authVo: AuthVo) {
        // When saveLoginData is false, history is left unchanged.
        if (saveLoginData) {
            val service = getService(authVo)
            LoginDataHelper.saveOrUpdateLoginDataToHistory(loginData, service, context)
        }
    }

    private fun setCookieDataIfNecessary(loginData: LoginData, authVo: AuthVo) {
        // Stores a snapshot of the library jar together with authVo, for later offline recovery
        // and link checks.
        if (saveCookieData) {
            CookieManager.getInstance(context).setCookieData(
                loginData,
                libCookieJar,
                authVo
            )
        }
    }

    /**
     * Re-saves the history entry with its recorded service. Does nothing when there is no history
     * entry or it has no service.
     */
    override fun onLogoutFinish(loginData: LoginData) {
        val history =
            ShareHistoryManager.getInstance(context).getHistory(loginData)
                ?: return

        val service = history.service
            ?: return

        LoginDataHelper.saveOrUpdateLoginDataToHistory(loginData, service, context)
    }

    private fun getService(authVo: AuthVo) = context.packageName.let { pkgName ->
        if (authVo.isPortalPort) {
            LoginCommon.getSynoService(pkgName)
        } else {
            LoginCommon.SynoService.DSM
        }
    }

    /**
     * by default, we use connection info from SwitchHandler as main identifer
     */
    protected open fun isCurrentLogin(): Boolean {
        // Any non-null login data from the switch handler counts as a current login.
        return switchHandler
            ?.getCurrentLoginData() != null
    }

    /**
     * The test wrappers below call private or protected steps directly, bypassing the mutex and
     * the try block.
     */
    @VisibleForTesting
    suspend fun testOfflineRecoverConnection(loginData: LoginData): Boolean {
        return offlineRecoverConnection(loginData)
    }

    @VisibleForTesting
    suspend fun testInternalCheckLink(loginData: LoginData): Boolean {
        return internalCheckLink(loginData)
    }

    @VisibleForTesting
    suspend fun testDoSwitchAccountAuth(loginData: LoginData) {
        doAuth(loginData)
    }

    @VisibleForTesting
    suspend fun testDoSwitchAccount(authVo: AuthVo, loginData: LoginData) {
        doSwitchAccount(authVo, loginData)
    }

    @VisibleForTesting
    fun testOnLogoutFinish(loginData: LoginData) {
        onLogoutFinish(loginData)
    }

    companion object {
        /**
         * Shared by all instances, so one slow recovery delays recoveries on every other manager.
         */
        private val mutexLock: Mutex = Mutex()
    }
}
