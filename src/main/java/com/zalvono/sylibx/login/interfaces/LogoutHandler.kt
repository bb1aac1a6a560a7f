/*
 * Receives the result of a logout: success, or the exception that made it fail.
 */
package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface LogoutHandler {
    fun onLogoutSuccess(loginData: LoginData)
    fun onLogoutFail(exception: Exception, loginData: LoginData)
}
