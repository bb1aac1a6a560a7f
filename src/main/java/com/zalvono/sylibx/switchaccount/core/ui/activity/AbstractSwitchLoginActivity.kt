/*
 * Provides the base for account-switch login screens, sending login failures and the "current
 * session left" alert through a view model that must be a SwitchLoginViewModel. onCreate registers
 * the failure handler and observes isCurrentLeaved. Error dialogs and navigation take their
 * activity classes from the view model's activityCallBack. The Back key either calls the subclass
 * logout hook or keeps the default behavior, depending on an intent extra.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.app.Activity
import android.os.Bundle
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.LoginErrorUtil
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel
import com.zalvono.sylib.sycertificatemanager.util.CertificateUtil as AbstractCertificateUtil
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil

abstract class AbstractSwitchLoginActivity : BaseLoginActivity() {

    /**
     * The cast runs again on every access, so a subclass whose getViewModel returns another type
     * fails with a plain Exception on first use, already in onCreate.
     */
    protected val switchLoginViewModel: SwitchLoginViewModel
        get() = getViewModel() as? SwitchLoginViewModel ?: throw Exception("viewModel must inherit from SwitchLoginViewModel")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subclasses change failure handling by overriding onHandleLoginFail rather than replacing
        // this handler.
        setOnLoginFailHandler { exception, loginData -> onHandleLoginFail(exception, loginData) }
        switchLoginViewModel.isCurrentLeaved.observe(this) {
            // Only true shows the dialog; false values are ignored, so nothing here ever dismisses
            // it.
            if (it) {
                doShowCurrentIsLeavedAlertDialog()
            }
        }
    }

    abstract override fun getViewModel(): BaseLoginViewModel

    abstract fun doLogoutWhenBackPressed()

    open fun doShowCurrentIsLeavedAlertDialog() {
        ActivityUtil.showCurrentIsLeavedAlertDialog(this, switchLoginViewModel.activityCallBack.loginPortalActivityClass)
    }

    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        val certificateManageActivityClass = switchLoginViewModel.activityCallBack.certificateManageActivityClass
        val loginActivityClass = switchLoginViewModel.activityCallBack.loginActivityClass

        // The invalid-port flag is true only when the last check result equals
        // RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT; with null loginData the relay check
        // receives a null host. The next argument is false here, while the portal activity passes
        // true.
        LoginErrorUtil.showError(this, exception, RelayUtil.isQuickConnectId(loginData?.baseUrl?.host), switchLoginViewModel.checkResultCode.value == BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT,
            false, object : AbstractCertificateUtil.CallBack {
                override fun trust() {
                    // Trusting the certificate restarts the web-login support check, not the login
                    // itself.
                    getViewModel().startCheckSupportWebLogin()
                }

                override fun unTrust() {
                    onCertificateUnTrust()
                }
            }, loginData, certificateManageActivityClass, loginActivityClass)
    }

    override fun onBackPressed() {
        // The extra defaults to false, so only an intent that sets logoutWhenBackPress to true
        // sends Back to doLogoutWhenBackPressed.
        if (intent.getBooleanExtra("logoutWhenBackPress", false)) {
            doLogoutWhenBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    open fun onCertificateUnTrust() {
        // To override
    }
}
