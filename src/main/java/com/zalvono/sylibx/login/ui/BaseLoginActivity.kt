/*
 * A base login screen that hosts the login navigation graph and fills the view model, which
 * subclasses supply, with address, account and HTTPS flag from the launching intent, then from any
 * saved instance state. After that it reacts to the view model's observable results. Auth results
 * go to the success handler and, when the screen was started for a result, are returned to the
 * caller. Exceptions go to the fail handler, except the forced-HTTPS case, which shows a dialog.
 * Check codes lead to web login, an invalid-port failure or the DSM 6 screen, and OTP dialog
 * callbacks restart or cancel the login.
 */
package com.zalvono.sylibx.login.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginBinding
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import org.jetbrains.annotations.TestOnly

abstract class BaseLoginActivity : AppCompatActivity(), OtpInputDialogFragment.OtpDialogCallBack {

    companion object {
        const val RESULT_KEY_LOGIN_DATA: String = "login_data"
        const val RESULT_KEY_SID_VO: String = "sid_vo"
        const val RESULT_KEY_SUGGEST_CONN_UNAVAILABLE: String = "suggest_conn_unavailable"
        const val REQUEST_CODE_LOGIN: Int = 32

        /**
         * These three keys serve both as launch-intent extras and as saved-state keys, so one name
         * reads the same value from either source.
         */
        const val KEY_ADDRESS: String = "address"
        const val KEY_ACCOUNT: String = "account"
        const val KEY_IS_HTTPS: String = "is_https"
        /**
         * Holds the string form of the view model's login manager state across recreation; it is
         * written in onSaveInstanceState and read back in onCreate.
         */
        private const val KEY_LOGIN_MANAGER_SAVED_STATE: String = "login_manager_saved_state"
    }

    /**
     * Called for each non-null auth result, before the activity returns that result and finishes
     * when it was started for a result.
     */
    interface OnLoginSuccessHandler {
        fun handle(loginData: LoginData, authVo: AuthVo)
    }

    /**
     * loginData is null for failures raised here without a login attempt, such as the invalid
     * portal port case.
     */
    fun interface OnLoginFailHandler {
        fun handle(exception: Exception, loginData: LoginData?)
    }

    private lateinit var binding: ActivityLoginBinding

    private var loginSuccessHandler: OnLoginSuccessHandler? = null
    private var loginFailHandler: OnLoginFailHandler? = null

    private var searchLanClickListener: View.OnClickListener? = null

    /**
     * The callback hands the data URI of the returned intent to authByCode; the URI is null when
     * the result carries no intent or no data.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val uri = it.data?.data
            getViewModel().authByCode(uri)
        }

    protected abstract fun getViewModel(): BaseLoginViewModel

    fun setOnLoginSuccessHandler(h: OnLoginSuccessHandler?) {
        this.loginSuccessHandler = h
    }

    fun setOnLoginFailHandler(h: OnLoginFailHandler?) {
        this.loginFailHandler = h
    }

    /**
     * Passing a listener turns search-LAN support on, and passing null turns it off, so the flag
     * always tracks whether a listener exists.
     */
    fun setOnSearchLanClickListener(h: View.OnClickListener?) {
        this.searchLanClickListener = h
        setSupportSearchLan(h != null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        // The empty Bundle is the argument set for the graph's start destination.
        navController.setGraph(R.navigation.login_navigation, Bundle())

        // intent param
        intent?.extras?.let {
            val addr = it.getString(KEY_ADDRESS)
            val account = it.getString(KEY_ACCOUNT)
            // getBoolean yields false when the extra is absent, so a caller that omits it starts
            // with HTTPS off.
            val isHttps = it.getBoolean(KEY_IS_HTTPS)
            getViewModel().address.set(addr)
            getViewModel().account.set(account)
            getViewModel().isHttps.set(isHttps)

            // With address "a" and account "" only auto-input is set; re-authenticating needs both
            // the address and the account to be non-empty.
            if (addr?.isNotEmpty() == true) {
                getViewModel().isAutoInputAddress = true
                if (account?.isNotEmpty() == true) {
                    getViewModel().isReAuthenticating = true
                }
            }
        }

        // This runs after the intent block, so saved values win on recreation; a missing string
        // leaves the intent value in place, but isHttps is always overwritten.
        savedInstanceState?.apply {
            getString(KEY_ADDRESS)?.let(getViewModel().address::set)
            getString(KEY_ACCOUNT)?.let(getViewModel().account::set)
            val isHttps = getBoolean(KEY_IS_HTTPS)
            getViewModel().isHttps.set(isHttps)

            // The restore is skipped when no non-null state string was saved.
            getString(KEY_LOGIN_MANAGER_SAVED_STATE)?.let {
                getViewModel().restoreLoginManagerFromSavedState(it)
            }
        }

        // Null emissions are skipped; each pair holds the AuthVo first and the LoginData second.
        getViewModel().authResult.observe(this) {
            it ?: return@observe
            val authVo = it.first
            val loginData = it.second
            loginSuccessHandler?.handle(loginData, authVo)
            // To handle the result of login,
            // if you use `startActivityForResult`
            // and set result and finish then return to the caller.
            if (callingActivity != null) {
                setAuthResultAndFinish(loginData, authVo)
            }
        }

        getViewModel().loginException.observe(this) {
            it ?: return@observe
            // The forced-HTTPS case is handled only by the dialog and never reaches the fail
            // handler.
            if (it.exception is LoginManager.ForceRedirectToHttpsException) {
                showForceRedirectToHttpsDialog()
            } else {
                loginFailHandler?.handle(it.exception, it.loginData)
            }
        }

        getViewModel().checkResultCode.observe(this) {
            // Codes other than the three below are ignored.
            when (it) {
                // web login required
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN -> {
                    // The overridable hook runs before the launch, so subclasses see every web
                    // login attempt, including ones that then fail for lack of a browser.
                    onLaunchWebLogin()
                    launchWebLogin()
                }

                // invalid portal port
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT -> {
                    // No request follows this result, so processing is cleared here before the
                    // failure is reported.
                    getViewModel().isProcessing.set(false)
                    loginFailHandler?.handle(
                        WebApiException(WebApiErrorCode.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID.code),
                        null
                    )
                }

                // DSM 6
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_DSM6 -> {
                    // restore processing
                    getViewModel().isProcessing.set(false)
                    // Navigates the nav host to the DSM 6 destination of the login graph.
                    loginDsm6()
                }
            }
        }

        getViewModel().suggestConnResult.observe(this) {
            it ?: return@observe
            showSuggestConnDialog(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(KEY_ADDRESS, getViewModel().address.get())
        outState.putString(KEY_ACCOUNT, getViewModel().account.get())
        // A null HTTPS flag is saved as true.
        outState.putBoolean(KEY_IS_HTTPS, getViewModel().isHttps.get() ?: true)

        outState.putString(KEY_LOGIN_MANAGER_SAVED_STATE, getViewModel().getLoginManagerSavedState())
    }

    override fun onOtpTextInput(input: String, isTrust: Boolean) {
        // Returns silently when no OTP challenge is pending; otherwise it changes the challenged
        // LoginData in place and sends that same object to startLogin.
        val otpException = getViewModel().otpException.value ?: return
        val loginData = otpException.loginData.apply {
            this.otpCode = input
            this.isTrustDevice = isTrust
        }

        getViewModel().startLogin(loginData)
    }

    override fun onOtpCancel() {
        getViewModel().cancelLogin()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation goes through onBackPressed, so it also cancels an ongoing login before
        // leaving.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A true result from cancelLogin consumes the back press; the activity only closes when
        // there was nothing to cancel.
        if (!getViewModel().cancelLogin()) super.onBackPressed()
    }

    /**
     * bind by data binding
     */
    fun clickSearchLan(view: View) {
        // Does nothing when no listener has been set.
        searchLanClickListener?.onClick(view)
    }

    /**
     * Empty by default; subclasses may override it.
     */
    open fun onLaunchWebLogin() {
    }

    /**
     * Subclasses may override this to change what is returned; the suggest-unavailable flag is
     * computed from the view model for this loginData.
     */
    protected open fun setAuthResultAndFinish(loginData: LoginData, authVo: AuthVo) {
        val data = Intent().apply {
            putExtra(RESULT_KEY_LOGIN_DATA, loginData)
            putExtra(RESULT_KEY_SID_VO, authVo)
            putExtra(RESULT_KEY_SUGGEST_CONN_UNAVAILABLE, getViewModel().isSuggestConnUnavailable(loginData))
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    protected fun setSupportRememberMe(isSupport: Boolean) {
        getViewModel().isSupportRememberMe.set(isSupport)
    }

    protected fun setSupportHttp(isSupport: Boolean) {
        getViewModel().isSupportHttp.set(isSupport)
    }

    protected fun setSupportGuest(isSupport: Boolean) {
        getViewModel().isSupportGuest.set(isSupport)
    }

    protected fun setSupportSearchLan(isSupport: Boolean) {
        getViewModel().isSupportSearchLan.value = isSupport
    }

    protected fun setAddressHint(@StringRes resId: Int) {
        getViewModel().addressHintRes.value = resId
    }

    /**
     * The dialog cannot be cancelled, and its OK button only dismisses it.
     */
    private fun showAlertDialog(
        title: String? = null,
        message: String
    ) {
        AlertDialog.Builder(this).apply {
            setMessage(message)
            title?.let { setTitle(it) }
            setCancelable(false)
            setPositiveButton(R.string.str_ok, null)
            show()
        }
    }

    private fun launchWebLogin() {
        try {
            getViewModel().launchWebLogin(launcher)
        } catch (e: ActivityNotFoundException) {
            getViewModel().isProcessing.set(false)
            showAlertDialog(
                getString(R.string.error_no_browser_found),
                getString(R.string.sign_in_error_no_browser)
            )
        }
    }

    private fun loginDsm6() {
        findNavController(R.id.nav_host).navigate(R.id.action_to_dsm_6)
    }

    private fun showSuggestConnDialog(suggestConn: BaseLoginViewModel.SuggestConn) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.suggest_external_conn_confirm_title)
            setMessage(R.string.suggest_external_conn_confirm_msg)
            // Yes accepts and No denies the suggested connection through the view model.
            setPositiveButton(R.string.suggest_external_conn_yes) { _, _ ->
                getViewModel().acceptSuggestConn(suggestConn)
            }
            setNegativeButton(R.string.suggest_external_conn_no) { _, _ ->
                getViewModel().denySuggestConn(suggestConn)
            }
        }.create().apply {
            show()
            // The message view exists only after show(), and its plain text is then replaced with
            // a version where the "{0}" placeholder becomes the suggested URL, coloured as a link.
            findViewById<TextView>(android.R.id.message)?.let {
                val msg = getString(R.string.suggest_external_conn_confirm_msg)
                buildLink(
                    this@BaseLoginActivity,
                    it,
                    msg,
                    "{0}",
                    suggestConn.url
                )
            }
        }
    }

    private fun showForceRedirectToHttpsDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.error_dsm_redirect_to_https)
            setMessage(R.string.error_dsm_redirect_to_https_action)
            // Only OK is offered; it sets the view model's forceRedirectToHttps flag to true.
            setPositiveButton(R.string.str_ok) { _, _ ->
                getViewModel().forceRedirectToHttps.value = true
            }
        }.create().apply {
            show()
        }
    }

    private fun buildLink(
        context: Context,
        textView: TextView,
        message: String,
        oldString: String,
        newString: String,
        clickListener: View.OnClickListener? = null
    ) {
        // The span covers the first placeholder only, although replace swaps every occurrence. For
        // example, "Open {0} now" with "abc" gives stringId 5, text "Open abc now" and a span over
        // 5 to 8.
        val stringId = message.indexOf(oldString)
        val linkString = message.replace(oldString, newString)
        val actionStringId = stringId + newString.length
        // When the placeholder is missing, the text view keeps its current text.
        if (stringId < 0 || actionStringId < 0) return

        val spannableString = SpannableStringBuilder(linkString)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // The link is shown without an underline, in the library's primary colour.
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(context, com.zalvono.sylibx.login.R.color.colorPrimary)
            }

            override fun onClick(widget: View) {
                // No listener is passed from showSuggestConnDialog, so a click there does nothing.
                clickListener?.onClick(widget)
            }
        }
        spannableString.setSpan(
            clickableSpan,
            stringId,
            actionStringId,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannableString
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * These test-only wrappers let tests call protected or inherited members directly.
     */
    @TestOnly
    fun testOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    @TestOnly
    fun testSetAuthResultAndFinish(loginData: LoginData, authVo: AuthVo) {
        setAuthResultAndFinish(loginData, authVo)
    }

    @TestOnly
    fun testSetSupportRememberMe(isSupport: Boolean) {
        setSupportRememberMe(isSupport)
    }

    @TestOnly
    fun testSetSupportHttp(isSupport: Boolean) {
        setSupportHttp(isSupport)
    }

    @TestOnly
    fun testSetSupportGuest(isSupport: Boolean) {
        setSupportGuest(isSupport)
    }

    @TestOnly
    fun testSetAddressHint(@StringRes resId: Int) {
        setAddressHint(resId)
    }
}
