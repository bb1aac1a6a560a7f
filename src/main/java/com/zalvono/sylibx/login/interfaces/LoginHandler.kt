/*
 * Callback contract for a login flow. It reports success, failure or cancel, provides validation
 * hooks after authentication and after the API map query, and gives notices for a suggested URL
 * and for OTP errors.
 */
package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiException

/** Login callbacks. */
interface LoginHandler {
    fun onLoginSuccess(authVo: AuthVo, loginData: LoginData)
    fun onLoginFail(exception: Exception, loginData: LoginData?)
    fun onLoginCancel()

    /** Called after DSM authentication. */
    suspend fun validateAfterAuthenticated(connectionManager: ConnectionManager, loginData: LoginData)

    fun validateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData)

    fun onSuggestConn(authVo: AuthVo, loginData: LoginData, url: String)

    fun onOtpError(exception: WebApiException, loginData: LoginData, isSupportTrustDevice: Boolean)
}
