/*
 * Logs a session out or suspends it in three stages. First, a best-effort preparation runs only
 * when a noise is kept: it adds an AuthResumeInterceptor, runs the desk timeout check and revokes
 * AMFA. Then the logout or suspend call runs and reports success or failure to loginManager. Last,
 * the finally block clears session data for a full logout.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.api.DeskTimeoutApi
import com.zalvono.sylibx.login.codeauth.AuthResumeInterceptor
import com.zalvono.sylibx.login.logout.RetryLogoutManager
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.util.CookieUtil
import okhttp3.HttpUrl

suspend fun logoutInternal(
    connectionManager: ConnectionManager,
    loginData: LoginData,
    isSuspend: Boolean,
    webApiLoginManager: WebApiLoginManager,
    session: String,
    loginManager: LoginManager,
    baseUrl: HttpUrl,
) {
    // Any exception here, including one from the query, is swallowed so the logout call below
    // still runs.
    try {
        connectionManager.checkAndQueryAllAsync()

        loginData.noise?.let { noise ->
            connectionManager.addInterceptor(AuthResumeInterceptor(connectionManager, loginData.account, noise, session))

            // Awaited so the check finishes before revocation and logout.
            DeskTimeoutApi.checkAsync(connectionManager).await()

            // Revoke the AMFA registration when a helper is set
            try {
                LoginManager.amfaHelper?.revoke(loginManager.context, loginData, connectionManager)
            } catch (e: Exception) {
                // Ignored, logout goes on
            }
        }
    } catch (e: Exception) {
        // Ignored, logout goes on
    }
    try {
        try {
            // A suspend keeps the noise and session data; only a full logout clears them in
            // finally.
            if (isSuspend) {
                webApiLoginManager.suspend(session)
            } else {
                webApiLoginManager.logout(session)
            }

            loginManager.onLogoutSuccess(loginData)
        } catch (e: Exception) {
            // Retry the logout later while a noise is still kept
            if (!isSuspend && loginData.noise != null) {
                RetryLogoutManager.retryLogoutLater(loginManager.context, loginData)
            }
            // onLogoutFail gets the exception whether or not a retry was scheduled.
            loginManager.onLogoutFail(e, loginData)
        }
    } finally {
        if (!isSuspend) {
            // Delete the noise
            loginData.noise?.let {
                loginData.noise = null
            }
            // Delete all session data
            CookieUtil.removeCookie(loginManager.context, baseUrl.toString(), loginData.account)
            webApiLoginManager.clearData()
        }
        // Reached after either onLogoutSuccess or onLogoutFail.
        loginManager.onLogoutFinish(loginData)
    }
}
