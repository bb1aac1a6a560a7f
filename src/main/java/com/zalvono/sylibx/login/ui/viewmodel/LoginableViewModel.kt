package com.zalvono.sylibx.login.ui.viewmodel

/**
 * What the login screens ask of their view model.
 */
interface LoginableViewModel {
    /**
     * The error to show under the address field, or null when the address is fine.
     */
    fun validateAddressAndGetMessage(): String?

    /**
     * The error to show under the account field, or null when the account is fine.
     */
    fun validateAccountAndGetMessage(): String?

    /**
     * Cancels the running login; true when one was running.
     */
    fun cancelLogin(): Boolean
}
