/*
 * Picks and shows the right reaction to a login failure: certificate errors go to the certificate
 * flow, one-time-password errors go to OtpUtil, and everything else becomes a non-cancelable
 * AlertDialog. The two older overloads fill in defaults and call the full showError, which
 * dispatches on the throwable's type. getAlertDialog chooses the title, message, button and
 * optional help link, checking network state first and then the exception. When a link is chosen,
 * buildLearnMoreLink appends it as a clickable span, and a show listener makes the message text
 * respond to taps.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylib.util.NetworkUtils
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.throwable.BeeNotSupportException
import com.zalvono.sylibx.login.throwable.LoginRevokedException
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.login.ui.util.OtpUtil
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.switchaccount.R
import com.zalvono.sylib.sycertificatemanager.ui.activity.AbstractCertificateManageActivity
import com.zalvono.sylib.sycertificatemanager.util.CertificateUtil as AbstractCertificateUtil
import com.zalvono.sylib.sycertificatemanager.util.CertificateUtil
import com.zalvono.sylibx.syhttp3.relay.RelayException
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The util to show different error dialogs according to different exceptions.
 */
object LoginErrorUtil {

    /**
     * getAlertDialog attaches at most one of these links as a trailing "learn more" link; a null
     * link means the message is plain text.
     */
    private const val LINK_BEE_TUTORIAL = "https://sy.to/nqzb6"
    private const val LINK_QC_TUTORIAL = "https://kb.zalvono.com/DSM/help/DSM/AdminCenter/connection_quickconnect"
    private const val LINK_IP_BLOCKED =
        "https://kb.zalvono.com/DSM/tutorial/What_should_I_do_if_I_cannot_sign_in_to_my_DSM_account#x_anchor_id5"
    private const val LINK_NO_AUTHORIZATION =
        "https://kb.zalvono.com/DSM/tutorial/What_should_I_do_if_I_cannot_sign_in_to_my_DSM_account#x_anchor_id10"
    private const val LINK_EXTERNAL_ACCESS = "https://kb.zalvono.com/DSM/tutorial/Quick_Start_External_Access"
    private const val LINK_APP_PORT_DSM6 = "https://kb.zalvono.com/DSM/help/DSM/AdminCenter/application_appportalias"
    private const val LINK_APP_PORT_DSM7 = "https://kb.zalvono.com/DSM/help/DSM/AdminCenter/system_login_portal_applications"

    /**
     * isUsingQC comes from whether RelayUtil.isQuickConnectId accepts the host of loginData's base
     * URL, and a null loginData passes a null host. isWebLoginInvalidPort is always false, so a
     * port error gets LINK_APP_PORT_DSM6.
     */
    @Deprecated(message = "Use LoginErrorUtil.showError instead")
    fun showErrorWithRecord(
        fragmentActivity: FragmentActivity,
        throwable: Throwable,
        canEdit: Boolean,
        certificateCallBack: AbstractCertificateUtil.CallBack?,
        loginData: LoginData?,
        certificateManageActivityClass: Class<out AbstractCertificateManageActivity>,
        loginActivityClass: Class<out BaseLoginActivity>
    ) {
        showError(
            fragmentActivity,
            throwable,
            RelayUtil.isQuickConnectId(loginData?.baseUrl?.host),
            false,
            canEdit,
            certificateCallBack,
            loginData,
            certificateManageActivityClass,
            loginActivityClass,
        )
    }

    /**
     * Passes no certificate callback, login data or dismiss listener, and sets
     * isWebLoginInvalidPort to false. Without loginData, an unreachable non-QC error cannot list
     * addresses, and the certificate flow gets a null address.
     */
    fun showError(
        fragmentActivity: FragmentActivity,
        e: Throwable,
        isUsingQC: Boolean,
        canEdit: Boolean,
        certificateManageActivityClass: Class<out AbstractCertificateManageActivity>,
        loginActivityClass: Class<out BaseLoginActivity>
    ) {
        showError(
            fragmentActivity, e, isUsingQC, false, canEdit, null, null, certificateManageActivityClass, loginActivityClass,
        )
    }

    /**
     * Entry point that every overload reaches. The branch order sends certificate exceptions and
     * OTP web API errors away from the generic dialog.
     */
    fun showError(
        fragmentActivity: FragmentActivity,
        throwable: Throwable,
        isUsingQC: Boolean,
        isWebLoginInvalidPort: Boolean,
        canEdit: Boolean,
        certificateCallBack: AbstractCertificateUtil.CallBack?,
        loginData: LoginData?,
        certificateManageActivityClass: Class<out AbstractCertificateManageActivity>,
        loginActivityClass: Class<out BaseLoginActivity>,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // Returns without showing anything when the activity is finishing, so no dialog is
        // attached to a window that is going away.
        if (fragmentActivity.isFinishing) {
            return
        }
        when (throwable) {
            is SSLHandshakeException, is SSLPeerUnverifiedException -> {
                // Showing certificate manage page if certificate error.
                handleCertificateException(
                    fragmentActivity, throwable, certificateCallBack, certificateManageActivityClass, loginData
                )
            }

            is WebApiException -> {
                // A WebApiException whose code passes isOtpError goes to OtpUtil instead of a
                // dialog. That keeps such codes out of getAlertDialog's OTP case.
                if (throwable.webApiErrorCode.isOtpError()) {
                    OtpUtil.handleOtpError(fragmentActivity, throwable, true)
                } else {
                    getAlertDialog(
                        fragmentActivity,
                        throwable,
                        isUsingQC,
                        isWebLoginInvalidPort,
                        canEdit,
                        loginData,
                        loginActivityClass,
                        dismissListener
                    ).show()
                }
            }

            else -> {
                // Network, relay and any other throwables all go through the same dialog builder.
                getAlertDialog(
                    fragmentActivity,
                    throwable,
                    isUsingQC,
                    isWebLoginInvalidPort,
                    canEdit,
                    loginData,
                    loginActivityClass,
                    dismissListener
                ).show()
            }
        }
    }

    /**
     * @return true if the NAS is not reachable. e.g. cannot access the NAS from external.
     */
    private fun isUnreachableException(throwable: Throwable): Boolean {
        // RelayException is listed here too, but getAlertDialog tests it earlier, so this check
        // only picks the generic unreachable message for the other types.
        return throwable is ConnectException
                || throwable is SocketTimeoutException
                || throwable is SocketException
                || throwable is UnknownHostException
                || throwable is RelayException
    }

    /**
     * When certificate errors happen, UI logic is separated from LoginErrorUtil, unlike other exceptions.
     */
    private fun handleCertificateException(
        fragmentActivity: FragmentActivity,
        throwable: Throwable,
        cb: AbstractCertificateUtil.CallBack?,
        certificateManageActivityClass: Class<out AbstractCertificateManageActivity>,
        loginData: LoginData?,
    ) {
        // Hands over the address the user typed, or null when loginData is null, together with the
        // activity and the callback.
        CertificateUtil.handleCertificateError(
            loginData?.userInputAddress,
            throwable,
            fragmentActivity,
            cb,
            certificateManageActivityClass
        )
    }

    private fun getAlertDialog(
        activity: Activity,
        throwable: Throwable,
        isUsingQC: Boolean,
        isWebLoginInvalidPort: Boolean,
        canEdit: Boolean,
        loginData: LoginData?,
        loginActivityClass: Class<out BaseLoginActivity>,
        dismissListener: DialogInterface.OnDismissListener? = null
    ): AlertDialog {
        // These are the defaults: no title, the generic connectivity message, an OK button and no
        // link. Branches below override only what they need, so a throwable that matches no branch
        // gets exactly these.
        var titleId: Int? = null
        var errorMessageId = R.string.error_verify_connectivity
        // When error is set, it is literal text that takes priority over errorMessageId.
        var error: String? = null
        var dialogBtnId = R.string.str_ok
        var learnMoreLink: String? = null

        // Lazy, so the listener is built only when a branch assigns it; clicking it opens
        // loginActivityClass with loginData.
        val editConnectionHandler by lazy {
            DialogInterface.OnClickListener { _, _ ->
                ActivityUtil.navigateToLoginActivity(activity, loginData, loginActivityClass)
            }
        }

        // A null positiveHandler means the positive button only dismisses the dialog.
        var positiveHandler: DialogInterface.OnClickListener? = null
        val negativeHandler: DialogInterface.OnClickListener? = null
        // The Cancel button appears only together with the edit-connection handler.
        var showNegativeBtn = false

        val context: Context = activity
        // Network state is checked before the throwable, so without a connection every error gets
        // the same mobile/NAS connectivity message.
        if (NetworkUtils.isNetworkConnected(context)) {
            // Order matters. The Bee check must come before the WebApiException branch, or the bee
            // error code would land there. RelayException must come before isUnreachableException,
            // which also matches it.
            if (isBeeNotSupport(throwable)) {
                titleId = R.string.error_login_not_supported
                errorMessageId = R.string.error_login_requires_beestation_app
                learnMoreLink = LINK_BEE_TUTORIAL
            } else if (throwable is RelayException) {
                titleId = R.string.error_nas_unreachable
                // Only errno 4 and 19 have their own messages; any other errno uses the general QC
                // message.
                errorMessageId = when (throwable.errno) {
                    4 -> R.string.error_verify_quickconnect_id
                    19 -> R.string.error_quickconnect_relay_service
                    else -> R.string.error_verify_nas_quickconnect
                }
                learnMoreLink = LINK_QC_TUTORIAL
            } else if (isUnreachableException(throwable)) {
                titleId = R.string.error_nas_unreachable
                // With isUsingQC the message points at QC. Otherwise it lists the candidate
                // addresses and links to the external-access help.
                if (isUsingQC) {
                    errorMessageId = R.string.error_verify_nas_quickconnect
                    learnMoreLink = LINK_QC_TUTORIAL
                } else {
                    // With a null loginData, error stays null and the default connectivity text is
                    // shown, but the external-access link is still attached.
                    error = loginData?.let {
                        activity.getString(R.string.error_connect_fail_with_address, getUrlAddress(context, it))
                    }
                    learnMoreLink = LINK_EXTERNAL_ACCESS
                }
            } else if (throwable is WebApiException) {
                titleId = R.string.error_login_failed
                when (throwable.webApiErrorCode) {
                    WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID -> {
                        errorMessageId = R.string.error_invalid_account_password
                        // Only when canEdit does the button change to "edit connection", open the
                        // login screen and gain a Cancel button.
                        if (canEdit) {
                            dialogBtnId = R.string.str_edit_connection
                            positiveHandler = editConnectionHandler
                            showNegativeBtn = true
                        }
                    }

                    WebApiErrorCode.WEBAPI_AUTH_ERR_DISABLED -> {
                        errorMessageId = R.string.error_account_deactivated
                    }

                    WebApiErrorCode.WEBAPI_AUTH_ERR_PRIVILEGE -> {
                        errorMessageId = R.string.error_no_authorization
                        learnMoreLink = LINK_NO_AUTHORIZATION
                    }

                    // showError sends codes that pass isOtpError to OtpUtil. If one of these codes
                    // still reaches this point, an IllegalStateException is thrown and no dialog
                    // is shown.
                    WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_REQUIRE,
                    WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_INVALID,
                    WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_ENFORCED0 -> {
                        throw IllegalStateException("Should not reach here")
                    }

                    WebApiErrorCode.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID -> {
                        errorMessageId = R.string.error_port_invalid_or_in_use
                        // The flag chooses between the two app-port links; both older overloads
                        // always pass false.
                        learnMoreLink = if (isWebLoginInvalidPort) {
                            LINK_APP_PORT_DSM7
                        } else {
                            LINK_APP_PORT_DSM6
                        }
                    }

                    WebApiErrorCode.WEBAPI_AUTH_ERR_MAX_TRIES -> {
                        errorMessageId = R.string.error_max_failed_attempts
                        learnMoreLink = LINK_IP_BLOCKED
                    }

                    WebApiErrorCode.WEBAPI_LDAP_ERR_PWD_EXPIRED_CANT_CHANGE -> {
                        errorMessageId = R.string.error_password_expired_contact_admin
                    }

                    WebApiErrorCode.WEBAPI_LDAP_ERR_PWD_EXPIRED -> {
                        errorMessageId = R.string.error_password_expired
                    }

                    WebApiErrorCode.WEBAPI_LDAP_ERR_PWD_MUST_CHANGE -> {
                        errorMessageId = R.string.error_password_reset_or_first_time_login
                    }

                    WebApiErrorCode.WEBAPI_LDAP_ERR_ACCOUNT_LOCKED -> {
                        errorMessageId = R.string.error_account_locked
                    }

                    else -> {
                        // Codes not listed above use the exception's own localized text, while the
                        // title stays "login failed".
                        error = throwable.getMessage(context)
                    }
                }
            } else if (throwable is LoginRevokedException) {
                // No title is set here. The button keeps its OK label, but with canEdit it opens
                // the login screen and a Cancel button is added.
                errorMessageId = R.string.error__login__session_timeout__action
                if (canEdit) {
                    positiveHandler = editConnectionHandler
                    showNegativeBtn = true
                }
            }
        } else {
            titleId = R.string.error_nas_unreachable
            errorMessageId = R.string.error_verify_mobile_nas_connectivity
            // Set to null explicitly so the offline dialog never carries a link.
            learnMoreLink = null
        }

        val builder = AlertDialog.Builder(activity)
        titleId?.let {
            builder.setTitle(it)
        }
        // Both branches fall back to errorMessageId when error is null; they differ only in the
        // appended link. For example, WEBAPI_AUTH_ERR_MAX_TRIES gives the max-failed-attempts
        // text, a newline, then a clickable "learn more" pointing at LINK_IP_BLOCKED.
        if (learnMoreLink != null) {
            if (error == null) {
                error = activity.getString(errorMessageId)
            }
            val message = buildLearnMoreLink(activity, error, learnMoreLink)
            builder.setMessage(message)
        } else {
            if (error == null) {
                error = activity.getString(errorMessageId)
            }
            builder.setMessage(error)
        }

        // Back press and outside touches do not close the dialog, so it is dismissed only through
        // its buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(dialogBtnId, positiveHandler)
        if (showNegativeBtn) {
            builder.setNegativeButton(R.string.str_cancel, negativeHandler)
        }
        // A null listener is accepted and simply sets none.
        builder.setOnDismissListener(dismissListener)
        val dialog = builder.create()
        // The message TextView can only be found after the dialog is shown, so the lookup runs in
        // the show listener, and only when a link exists.
        if (learnMoreLink != null) {
            // Setting the movement method is needed to activate the hyper link.
            dialog.setOnShowListener { dialogInterface ->
                dialog.findViewById<View>(android.R.id.message)?.let { view ->
                    if (view is TextView) {
                        (view as TextView).movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
        }

        return dialog
    }

    private fun buildLearnMoreLink(
        activity: Activity,
        message: String,
        learnMoreLink: String
    ): SpannableStringBuilder {
        // The leading newline puts the link on its own line, and the span covers the whole
        // appended string, newline included.
        val learn: String = "\n" + activity.getString(R.string.str_learn_more)
        val span = SpannableString(learn)
        span.setSpan(URLSpan(learnMoreLink), 0, learn.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return SpannableStringBuilder(message).append(span)
    }

    private fun isBeeNotSupport(throwable: Throwable?): Boolean {
        // True for either the web API bee error code or a BeeNotSupportException; a null throwable
        // gives false.
        return (throwable as? WebApiException)?.webApiErrorCode == WebApiErrorCode.WEBAPI_ERR_BEE_OS_NOT_SUPPORT
                || throwable is BeeNotSupportException
    }

    private fun getUrlAddress(context: Context, loginData: LoginData): String {
        // Lists every URL that SynoLoginUtil derives from the typed address and the HTTPS flag, so
        // the message shows each address that was tried.
        val list: List<URL> = SynoLoginUtil.getPossibleUrlList(
            context, loginData.userInputAddress, loginData.isHttps,
        )
        // The separator is the localized comma resource, not a literal comma.
        val res = context.getString(R.string.comma)
        var result = ""
        for (i in list.indices) {
            // The separator goes after every entry except the last. For example, two URLs with
            // host nas, ports 5000 and 5001 and empty paths give "nas:5000" + comma + "nas:5001".
            // An empty list gives an empty string, and a URL without an explicit port shows -1, as
            // java.net.URL reports.
            result = if (i != list.size - 1) {
                result + list[i].host + ":" + list[i].port + list[i].path + res
            } else {
                result + list[i].host + ":" + list[i].port + list[i].path
            }
        }
        return result
    }
}
