/*
 * Ends a session in two ways, suspend or logout, each given the LoginData and a clearable cookie
 * jar.
 */
package com.zalvono.sylibx.login.interfaces

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.model.LoginData

interface Logoutable {
    fun suspend(loginData: LoginData, clearableCookieJar: ClearableCookieJar)
    fun logout(loginData: LoginData, clearableCookieJar: ClearableCookieJar)
}
