/*
 * View model behind a login screen. Two-way bound fields hold the address, account, password and
 * options typed by the user. The start methods copy those fields into a LoginData and pass it to a
 * LoginManager. The manager answers through the LoginHandler and WebLoginHandler callbacks below,
 * which post SingleLiveEvents for the screen to observe. The login-outcome callbacks also clear
 * isProcessing. onCleared destroys the manager.
 */
package com.zalvono.sylibx.login.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.login.ui.SingleLiveEvent
import com.zalvono.sylibx.login.util.AddressUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiException

open class BaseLoginViewModel(application: Application) : AndroidViewModel(application),LoginableViewModel, LoginHandler, WebLoginHandler {

    companion object {
        /**
         * These codes are posted to checkResultCode by onCheckWebLoginSuccess. checkResultCode
         * starts at -1, which matches none of them.
         */
        const val RESULT_SIGN_IN_CHECK_WEB_LOGIN = 24576
        const val RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT = 24577
        const val RESULT_SIGN_IN_CHECK_DSM6 = 24578
    }

    open var isAutoInputAddress = false
    open var isReAuthenticating = false
    var isAutoWebLoginCheckStarted = false

    // save previous text of address for clear account and password
    private var previousAddress: String? = null

    private val context: Context = application.applicationContext

    open var address = ObservableField("")
    open var account = ObservableField("")
    open var isGuest = ObservableField(false)
    open var password = ObservableField("")
    open var isHttps = ObservableField(true)
    open var isRememberMe = ObservableField(true)

    open var errorMessage = ObservableField("")
    open var isProcessing = ObservableField(false)

    open var isSupportRememberMe = ObservableField(false)
    open var isSupportGuest = ObservableField(false)
    open var isSupportHttp = ObservableField(true)

    open val isSupportSearchLan = MutableLiveData(false)

    open val addressHintRes = MutableLiveData(R.string.address_hint_ip_qc)

    val authResult: SingleLiveEvent<Pair<AuthVo, LoginData>?> = SingleLiveEvent(null)
    val checkResultCode: SingleLiveEvent<Int> = SingleLiveEvent(-1)
    val loginException: SingleLiveEvent<LoginException?> = SingleLiveEvent(null)
    val otpException: SingleLiveEvent<OtpException?> = SingleLiveEvent(null)
    val suggestConnResult: SingleLiveEvent<SuggestConn?> = SingleLiveEvent(null)

    val forceRedirectToHttps: SingleLiveEvent<Boolean?> = SingleLiveEvent(null)

    /**
     * Created on first use, with this view model passed as both handlers, so every manager
     * callback lands in this class. onCleared reads it, so a view model that never used the
     * manager creates one just to destroy it.
     */
    protected open val loginManager: LoginManager by lazy {
        LoginManager(context, viewModelScope, this, webLoginHandler = this)
    }

    open fun startCheckSupportWebLogin() {
        isProcessing.set(true)

        val address = this.address.get()?.trim()
        // previousAddress is null before the first check, so the first check never clears
        // anything. Addresses are compared after trimming, so adding surrounding spaces does not
        // count as a change. Checking one host and then a different one empties account and
        // password.
        if (previousAddress != null && previousAddress != address) {
            // If the address differs from the one previously checked, clear the account and password.
            account.set("")
            password.set("")
        }
        this.previousAddress = address

        // No password is sent at this stage. When isHttps holds null, HTTPS is assumed.
        val loginData = LoginData(
            userInputAddress = address ?: "",
            account = this.account.get()?.trim() ?: "",
            isHttps = this.isHttps.get() ?: true,
        )
        loginManager.checkSupportWebLogin(loginData)
    }

    open fun startLogin() {
        // The unnamed false is passed positionally as LoginData's fourth parameter.
        val loginData = LoginData(
            userInputAddress = this.address.get()?.trim() ?: "",
            account = this.account.get()?.trim() ?: "",
            isHttps = this.isHttps.get() ?: true,
            false,
            password = this.password.get()
        )
        startLogin(loginData)
    }

    fun startLogin(loginData: LoginData) {
        // A blank address or account returns silently, without setting isProcessing or posting an
        // error. Messages for those cases come from validateAddressAndGetMessage and
        // validateAccountAndGetMessage.
        if (loginData.userInputAddress.isBlank() || loginData.account.isBlank()) {
            return
        }
        isProcessing.set(true)
        loginManager.createNewConnection(loginData)
    }

    fun launchWebLogin(launcher: ActivityResultLauncher<Intent>) {
        loginManager.launchWebLogin(launcher)
    }

    fun authByCode(uri: Uri?) {
        // The flag is cleared first, so a null URI (no code returned) leaves the screen idle. An
        // exception thrown synchronously by doCodeAuth is reported as a loginException with null
        // LoginData.
        isProcessing.set(false)
        if (uri == null) return
        try {
            isProcessing.set(true)
            loginManager.doCodeAuth(uri)
        } catch (e: Exception) {
            onLoginFail(e, null)
        }
    }

    fun acceptSuggestConn(suggestConn: BaseLoginViewModel.SuggestConn) {
        isProcessing.set(true)
        loginManager.acceptSuggestConn(suggestConn.authVo, suggestConn.loginData, suggestConn.url)
    }

    fun denySuggestConn(suggestConn: BaseLoginViewModel.SuggestConn) {
        isProcessing.set(true)
        // The pending suggestion is dropped before the manager is told, so
        // isSuggestConnUnavailable immediately sees no url.
        suggestConnResult.value = null
        loginManager.denySuggestConn(suggestConn.authVo, suggestConn.loginData)
    }

    /**
     * This is true only when three things hold: a suggestion with a non-empty url is pending, that
     * url differs from the current trimmed address, and loginData was built from the current
     * address. For example, with suggested url "x", an address field of "y" and
     * loginData.userInputAddress "y", the result is true.
     */
    fun isSuggestConnUnavailable(loginData: LoginData): Boolean {
        val url = suggestConnResult.value?.url
        return !url.isNullOrEmpty() && (url != address.get()?.trim() ?: "")
                && (loginData.userInputAddress == address.get()?.trim() ?: "")
    }

    /**
     * This always answers true. Subclasses can override it to refuse web login for a connection.
     */
    override fun isSupportWebLogin(connectionManager: ConnectionManager): Boolean {
        return true
    }

    /**
     * This performs no extra check after authentication. Subclasses can override it.
     */
    override suspend fun validateAfterAuthenticated(
        connectionManager: ConnectionManager,
        loginData: LoginData
    ) {

    }

    override fun validateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData) {

    }

    /**
     * cancel current processing task
     */
    override fun cancelLogin(): Boolean {
        // The flag is read before cancelling, so the result reports whether a task was in progress
        // at the time of the call.
        val hasCanceled = isProcessing.get() == true
        // cancel login task
        loginManager.cancelLogin()
        return hasCanceled
    }

    override fun onCleared() {
        super.onCleared()
        loginManager.destroy()
    }

    override fun onCheckWebLoginSuccess(
        isSupportWebLogin: Boolean,
        isInvalidPortalPort: Boolean
    ) {
        // Web-login support takes priority. If both flags are true, the result is
        // RESULT_SIGN_IN_CHECK_WEB_LOGIN. If both are false, it falls through to
        // RESULT_SIGN_IN_CHECK_DSM6. Unlike the login callbacks, this one does not clear
        // isProcessing.
        val connectionState = when {
            isSupportWebLogin -> RESULT_SIGN_IN_CHECK_WEB_LOGIN
            isInvalidPortalPort -> RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT
            else -> RESULT_SIGN_IN_CHECK_DSM6
        }

        errorMessage.set("")
        checkResultCode.value = connectionState
    }

    override fun validateAddressAndGetMessage(): String? {
        val address = this.address.get()?.trim()
        // A null, empty or all-space address yields the empty-field message. Any other value is
        // judged by AddressUtil.isValidAddress.
        return if (address.isNullOrEmpty()) {
            context.getString(R.string.error_cannot_be_empty)
        } else if (!AddressUtil.isValidAddress(address)) {
            context.getString(R.string.error_address_invalid)
        } else {
            null
        }
    }

    override fun validateAccountAndGetMessage(): String? {
        val account = this.account.get()?.trim()
        return if (account.isNullOrEmpty()) {
            context.getString(R.string.error_cannot_be_empty)
        } else {
            null
        }
    }

    /**
     * The manager's state is carried as a String so it can be handed back later to
     * restoreLoginManagerFromSavedState. A null value is passed through unchanged.
     */
    internal fun getLoginManagerSavedState(): String? {
        return loginManager.getSavedState()
    }

    internal fun restoreLoginManagerFromSavedState(savedState: String?) {
        loginManager.restoreSavedState(savedState)
    }

    override fun onSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        isProcessing.set(false)
        suggestConnResult.value = SuggestConn(authVo, loginData, url)
    }

    override fun onLoginSuccess(authVo: AuthVo, loginData: LoginData) {
        isProcessing.set(false)
        authResult.value = Pair(authVo, loginData)
    }

    override fun onLoginFail(exception: Exception, loginData: LoginData?) {
        isProcessing.set(false)
        // The stack trace is printed to the log, and the failure is then posted with the
        // LoginData, which may be null.
        exception.printStackTrace()
        loginException.value = LoginException(exception, loginData)
    }

    override fun onOtpError(
        exception: WebApiException,
        loginData: LoginData,
        isSupportTrustDevice: Boolean
    ) {
        isProcessing.set(false)
        otpException.value = OtpException(
            exception = exception,
            loginData = loginData,
            isSupportTrustDevice = isSupportTrustDevice
        )
    }

    override fun onLoginCancel() {
        isProcessing.set(false)
    }

    /**
     * This makes the protected onCleared callable from outside, so tests can trigger
     * loginManager.destroy.
     */
    fun testOnCleared() {
        onCleared()
    }

    /**
     * These data classes bundle each callback's arguments into one value, so each can be posted as
     * a single event.
     */
    data class LoginException(val exception: Exception, val loginData: LoginData?)

    data class OtpException(
        val exception: WebApiException,
        val loginData: LoginData,
        val isSupportTrustDevice: Boolean
    )

    data class SuggestConn(val authVo: AuthVo, val loginData: LoginData, val url: String)
}
