/*
 * Declares hooks around an account switch: one before it that is given a function to call, one
 * when it finishes with the LoginData, and a getter for the current, possibly null, LoginData.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface SwitchHandler {
    fun onBeforeSwitchAccount(functionCallBack: () -> Unit)
    fun onSwitchAccountFinish(loginData: LoginData)
    fun getCurrentLoginData(): LoginData?
}
