package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Last step of a code authorisation run by InternalDoCodeAuthAction, on the main dispatcher.
 */
internal suspend fun LoginManager.finishInternalDoCodeAuth(authVo: AuthVo, loginData: LoginData) {
    // A login cancelled while switching to the main dispatcher is not reported as done.
    currentCoroutineContext().ensureActive()
    doLoginFinish(authVo, loginData)
}
