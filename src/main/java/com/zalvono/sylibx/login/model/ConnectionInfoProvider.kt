/*
 * Exposes the address, account and HTTPS flag that identify a connection.
 */
package com.zalvono.sylibx.login.model

interface ConnectionInfoProvider {
    val userInputAddress: String
    val account: String
    val isHttps: Boolean
}
