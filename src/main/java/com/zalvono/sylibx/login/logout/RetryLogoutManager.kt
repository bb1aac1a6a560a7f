/*
 * Replays queued logouts: each stored entry is logged out on its server through a fresh
 * connection, then either removed from the queue or counted as one more failure. The companion's
 * retryLogout runs one pass on the IO dispatcher behind a process-wide Mutex, and retryLogoutLater
 * adds entries to the queue. Within a pass, doLogout clears the shared cookie jar, builds a
 * ConnectionManager with a resume interceptor, and runs its steps in a fixed order. Each outcome
 * leads either to removal or to onLogoutFail, which drops an entry once it reaches
 * LIMIT_RETRY_TIME failures.
 */
package com.zalvono.sylibx.login.logout

import android.content.Context
import android.util.Log
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.WebApiLoginManager
import com.zalvono.sylibx.login.api.DeskTimeoutApi
import com.zalvono.sylibx.login.codeauth.AuthResumeInterceptor
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.HttpUrl

class RetryLogoutManager(
    private val context: Context
) {

    private val libCookieName = "cookie-loginmanager"

    /**
     * Created lazily and kept for this instance, so every entry in one pass shares the same
     * persistor and cookie jar.
     */
    private val cookiePersistor: CookiePersistor by lazy {
        EncryptedSharedPrefsCookiePersistor(context.applicationContext, libCookieName)
    }
    private val cookieJar: ClearableCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), cookiePersistor)
    }

    suspend fun retryLogout(
        context: Context
    ) {
        val items = RetryLogoutRepository(context).getAll()
        for (item in items) {
            try {
                // An entry for which switch-account noise can be found is dropped without any
                // network call.
                if (LoginManager.getNoiseDataFromSwitchAccount(item.loginData) != null) {
                    removeRetryLogout(context, item.loginData)
                    continue
                }
                doLogout(item)
            } catch (e: Exception) {
                e.printStackTrace()
                // Don't record retry time of unexpected error
                Log.w(
                    TAG,
                    "Unexpected error encountered while doing logout, just abort and remove"
                )
                removeRetryLogout(context, item.loginData)
            }
        }
    }

    private fun createConnectionManager(
        baseUrl: HttpUrl,
        account: String,
        userInputAddress: String,
        cookieJar: ClearableCookieJar? = null
    ): ConnectionManager {
        return ConnectionManager(context, baseUrl, account, userInputAddress, cookieJar)
    }

    private suspend fun doLogout(data: RetryLogoutData) {
        val loginData = data.loginData
        // If baseUrl or noise is missing, the method returns without removing or recording
        // anything, so the entry stays queued with an unchanged retry count.
        val baseUrl = loginData.baseUrl ?: return
        val noise = loginData.noise ?: return
        val account = loginData.account
        val userInputAddress = loginData.userInputAddress

        // Clearing is needed because the jar is shared across the loop; without it, cookies from
        // the previous entry would go out with this one.
        cookieJar.clear()

        val connectionManager = createConnectionManager(baseUrl, account, userInputAddress, cookieJar)
        val libAuthSessionName = SynoLoginUtil.getAuthSessionName(context)
        connectionManager.addInterceptor(
            AuthResumeInterceptor(
                connectionManager,
                loginData.account,
                noise,
                libAuthSessionName
            )
        )

        val loginManager = WebApiLoginManager(context, connectionManager)

        try {
            // The steps run in order, and a failure in any of them skips the revoke and logout
            // that follow.
            connectionManager.checkAndQueryAllAsync()
            DeskTimeoutApi.checkAsync(connectionManager).await()
            LoginManager.amfaHelper?.revoke(context, loginData, connectionManager, data.authenticatorId)
            loginManager.logout(libAuthSessionName)
            Log.w(TAG, "Retry logout success (" + data.loginData.userInputAddress + ")")
            removeRetryLogout(context, loginData)
        } catch (e: WebApiException) {
            // An invalid-auth error means the session cannot be resumed, so retrying is pointless
            // and the entry is removed.
            if (e.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID) {
                // If no session, don't retry logout
                Log.w(
                    TAG,
                    "Resume failure (" + data.loginData.userInputAddress + "), abort retry logout"
                )
                removeRetryLogout(context, loginData)
            } else {
                e.printStackTrace()
                onLogoutFail(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onLogoutFail(data)
        } finally {
            // Runs on every outcome, including success, removal and counted failure.
            connectionManager.clearData()
        }
    }

    private fun onLogoutFail(data: RetryLogoutData) {
        // mark as fail
        val nextTryTime = data.retryTime + 1
        if (nextTryTime >= LIMIT_RETRY_TIME) {
            Log.w(
                TAG,
                "Reach the limit of retry failure (" + data.loginData.userInputAddress + ")"
            )
            removeRetryLogout(context, data.loginData)
        } else {
            Log.w(
                TAG,
                "Retry logout fail (" + data.loginData.userInputAddress + "), " + nextTryTime
            )

            recordRetryLogoutFail(context, data)
        }
    }

    companion object {
        private const val TAG = "RetryLogoutManager"
        const val LIMIT_RETRY_TIME = 10

        fun retryLogout(
            context: Context,
            coroutineScope: CoroutineScope = GlobalScope
        ) {
            // If a pass is already running, the request is dropped rather than queued. The finally
            // block releases the lock even when the pass throws.
            coroutineScope.launch(Dispatchers.IO) {
                // Already running, ignore this request.
                if (!mutex.tryLock()) return@launch
                try {
                    RetryLogoutManager(context).retryLogout(context)
                } finally {
                    mutex.unlock()
                }
            }
        }

        /**
         * This only stores the entry and does not start a pass; a later call to retryLogout is
         * needed for it to be processed.
         */
        fun retryLogoutLater(context: Context, loginData: LoginData, authenticatorId: String? = null) {
            Log.w(TAG, "add retry logout (" + loginData.userInputAddress + ")")
            RetryLogoutRepository(context).add(loginData, authenticatorId)
        }

        private fun removeRetryLogout(context: Context, loginData: LoginData) {
            RetryLogoutRepository(context).remove(loginData)
        }

        private fun recordRetryLogoutFail(
            context: Context,
            data: RetryLogoutData
        ) {
            RetryLogoutRepository(context).recordRetryLogoutFail(data)
        }

        /**
         * The mutex lives in the companion, so it is shared by every caller in the process,
         * whichever context or scope they pass.
         */
        internal val mutex = Mutex()
    }
}
