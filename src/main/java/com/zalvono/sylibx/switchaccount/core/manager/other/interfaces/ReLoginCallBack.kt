/*
 * Declares one callback, onReLogin, that is handed a LoginData.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface ReLoginCallBack {
    fun onReLogin(loginData: LoginData)
}
