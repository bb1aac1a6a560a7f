/*
 * Declares one method that takes a LoginData to recover a connection.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface Recoverable {
    fun recoverConnection(loginData: LoginData)
}
