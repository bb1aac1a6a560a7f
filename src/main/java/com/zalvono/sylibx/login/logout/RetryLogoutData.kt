/*
 * Pairs login data with a retry count that starts at zero and a nullable authenticator ID.
 */
package com.zalvono.sylibx.login.logout

import com.zalvono.sylibx.login.model.LoginData

internal data class RetryLogoutData(
    val loginData: LoginData,
    val retryTime: Int = 0,
    val authenticatorId: String?
)
