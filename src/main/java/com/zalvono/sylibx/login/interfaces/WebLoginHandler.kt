/*
 * Asks whether a connection supports web login, then receives that result together with an
 * invalid-portal-port flag.
 */
package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.webapi.ConnectionManager

interface WebLoginHandler {
    fun isSupportWebLogin(connectionManager: ConnectionManager): Boolean
    fun onCheckWebLoginSuccess(
        isSupportWebLogin: Boolean,
        isInvalidPortalPort: Boolean
    )
}
