/*
 * Finishes login only after a cancellation check: if the coroutine was cancelled, ensureActive
 * throws and doLoginFinish is skipped.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun LoginManager.finishCodeAuth(authVo: AuthVo, loginData: LoginData) {
    currentCoroutineContext().ensureActive()
    doLoginFinish(authVo, loginData)
}
