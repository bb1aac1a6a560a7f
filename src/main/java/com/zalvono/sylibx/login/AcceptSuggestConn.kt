/*
 * Tries a suggested server address for login: it probes the address with doQueryAll, falls back to
 * denySuggestConn with the original data if the probe throws, and otherwise authenticates with the
 * updated copy, sending any failure to onLoginFail.
 */
package com.zalvono.sylibx.login

import android.util.Log
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal suspend fun LoginManager.acceptSuggestConn(loginData: LoginData, url: String, authVo: AuthVo) {
    // A URL that cannot be parsed is treated as HTTPS
    val isHttps = url.toHttpUrlOrNull().let { it == null || it.isHttps }
    val newLoginData = loginData.copy(userInputAddress = url, isHttps = isHttps)
    try {
        doQueryAll(newLoginData)
    } catch (e: Exception) {
        // Suggested connection is unreachable, continue with the original login data
        Log.d(LoginManager.TAG, "suggest conn is unavailable.")
        e.printStackTrace()
        denySuggestConn(authVo, loginData)
        return
    }

    try {
        // A cancellation thrown here is also an Exception, so it is caught below and reaches
        // onLoginFail.
        currentCoroutineContext().ensureActive()
        doAuth(newLoginData)
    } catch (e: Exception) {
        Log.e(LoginManager.TAG, e.toString())
        onLoginFail(e, newLoginData)
    }
}
