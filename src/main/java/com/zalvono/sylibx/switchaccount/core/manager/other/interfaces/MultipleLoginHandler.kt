/*
 * Declares two callbacks that take LoginData: one to validate a query, and one for success that
 * also carries the AuthVo.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData

interface MultipleLoginHandler {
    fun validateQueryAllWithConnection(loginData: LoginData)
    fun onLoginSuccessWithConnection(authVo: AuthVo, loginData: LoginData)
}
