/*
 * Asks the server whether redirectUri is accepted for web login under the app's auth session name.
 * The result is written into two BooleanRef holders owned by the caller rather than returned.
 * isInvalidPortalPort becomes true only when the response code matches the invalid portal port
 * error, and supportWebLogin takes the server's available flag.
 */
package com.zalvono.sylibx.login

import android.util.Log
import com.zalvono.sylibx.login.api.AuthRedirectUriApi
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import kotlin.jvm.internal.Ref

internal class IsSupportWebLoginCheck(
    private val connectionManager: ConnectionManager,
    private val loginManager: LoginManager,
    private val redirectUri: String,
    private val isInvalidPortalPort: Ref.BooleanRef,
    private val supportWebLogin: Ref.BooleanRef
) {
    suspend operator fun invoke() {
        try {
            val checkRedirectUri = AuthRedirectUriApi.checkAsync(
                connectionManager,
                SynoLoginUtil.getAuthSessionName(loginManager.context),
                redirectUri
            ).await()
            connectionManager.validate(checkRedirectUri)
            val data = checkRedirectUri.data as AuthRedirectUriApi.CheckVo
            isInvalidPortalPort.element =
                data.code == WebApiErrorCode.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID.code
            supportWebLogin.element = data.available
        } catch (e: Exception) {
            Log.e(LoginManager.TAG, e.toString())
        }
    }
}
