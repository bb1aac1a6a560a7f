/*
 * Registers AMFA through the given connection, then switches to the dispatcher from
 * ObjectProvider.provideMainDispatcher to finish login, skipping the finish if the coroutine was
 * cancelled meanwhile.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.ObjectProvider
import com.zalvono.sylibx.webapi.ConnectionManager
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal suspend fun LoginManager.registerAmfaAndFinish(
    conn: ConnectionManager,
    loginData: LoginData,
    authVo: AuthVo
) {
    tryRegisterAmfa(conn, loginData)
    withContext(ObjectProvider.provideMainDispatcher()) {
        ensureActive()
        doLoginFinish(authVo, loginData)
    }
}
