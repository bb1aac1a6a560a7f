/*
 * Passes its arguments, in the same order, to doSuggestConn and adds no logic of its own.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData

internal fun LoginManager.startSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
    doSuggestConn(authVo, loginData, url)
}
