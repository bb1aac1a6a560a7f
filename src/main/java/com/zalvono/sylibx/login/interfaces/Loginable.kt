/*
 * Lets a caller cancel a login or open a new connection from LoginData.
 */
package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface Loginable {
    fun cancelLogin()
    fun createNewConnection(loginData: LoginData)
}
