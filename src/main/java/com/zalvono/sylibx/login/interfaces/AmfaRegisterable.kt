/*
 * Contract for registering and revoking an authenticator, both suspending. An optional id comes
 * from a QR code on register or names the authenticator to revoke. register returns success as a
 * Boolean, and the two nested exceptions carry fixed messages.
 */
package com.zalvono.sylibx.login.interfaces

import android.content.Context

import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager

interface AmfaRegisterable {
    suspend fun register(
        context: Context,
        connectionManager: ConnectionManager,
        loginData: LoginData,
        authenticatorIdFromQRCode: String? = null
    ): Boolean

    suspend fun revoke(
        context: Context,
        info: ConnectionInfoProvider,
        connectionManager: ConnectionManager,
        authenticatorId: String? = null
    )

    class PkgNotEnableException : Exception("Package not enabled")

    class LoginLibVersionNotSupportException : Exception("DSM not support this login library version")
}
