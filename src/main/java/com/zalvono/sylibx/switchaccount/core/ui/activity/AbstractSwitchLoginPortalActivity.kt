/*
 * Provides the base portal screen, which offers the recommended history entry, a plain login and a
 * "login another" path, driven by a LoginViewModel from the subclass. onCreate binds a progress
 * dialog to isProcessing, registers click and failure handlers, and observes otpException to show
 * OTP errors. OTP input resends the LoginData held in the pending otpException, and cancelling
 * either the OTP prompt or the progress dialog calls cancelLogin. Recoverable recommended entries
 * are reconnected in place, and others open the login activity prefilled. The progress dialog
 * manager is created in onCreate and released in onDestroy.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.databinding.Observable
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.login.ui.BaseLoginPortalActivity
import com.zalvono.sylibx.login.ui.OtpInputDialogFragment
import com.zalvono.sylibx.login.ui.util.OtpUtil
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.manager.ProgressDialogManager
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.LoginErrorUtil
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.LoginViewModel
import com.zalvono.sylib.sycertificatemanager.util.CertificateUtil as AbstractCertificateUtil
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil

abstract class AbstractSwitchLoginPortalActivity : BaseLoginPortalActivity(), OtpInputDialogFragment.OtpDialogCallBack {

    /**
     * getViewModel returns this same instance, which is what lets recoverRecommendRecordConnection
     * cast it to LoginViewModel.
     */
    abstract val loginViewModel: LoginViewModel

    override fun getViewModel(): BaseLoginViewModel {
        return loginViewModel
    }

    override fun getRecommendLoginData(): LoginData? {
        // Yields null when there is no recommended history entry or it cannot be turned into
        // LoginData.
        return ShareHistoryManager.getInstance(applicationContext).recommendHistory?.toLoginDataOrNull()
    }

    /**
     * Assigned in initProgressDialog during onCreate; any access before that, including onDestroy
     * after a failed onCreate, throws UninitializedPropertyAccessException.
     */
    lateinit var mProgressDialogManager: ProgressDialogManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initProgressDialog()

        setOnLoginOtherClickListener {
            this.onLoginAnotherClick()
        }

        setOnLoginClickListener {
            this.onLoginClick()
        }

        setOnRecommendClickListener {
            this.onRecommendRecordClick(it)
        }

        setOnLoginFailHandler { exception, loginData -> this.onHandleLoginFail(exception, loginData) }

        loginViewModel.otpException.observe(this) {
            // Null values are skipped, so clearing otpException shows nothing.
            if (it != null) {
                OtpUtil.handleOtpError(this, it.exception, it.isSupportTrustDevice)
            }

        }
    }


    override fun onOtpTextInput(input: String, isTrust: Boolean) {
        // The pending LoginData is changed in place with the code and trust choice, then sent to
        // startLogin again; with no pending OTP exception the input is dropped.
        getViewModel().otpException.value?.loginData?.run {
            otpCode = input
            this.isTrustDevice = isTrust
            getViewModel().startLogin(this)
        }
    }

    override fun onOtpCancel() {
        loginViewModel.cancelLogin()
    }

    private fun initProgressDialog() {
        mProgressDialogManager = ProgressDialogManager(this)
        getViewModel().isProcessing.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Runs on every change; only true shows the dialog, and false or null hides it.
                if (getViewModel().isProcessing.get() == true) {
                    mProgressDialogManager.showProgressDialog()
                } else {
                    mProgressDialogManager.hideProgressDialog()
                }
            }
        })

        mProgressDialogManager.setProgressDialogCancelListener(
                DialogInterface.OnCancelListener {
                    // Cancelling the progress dialog also cancels the login in progress.
                    getViewModel().cancelLogin()
                })
    }

    private fun onLoginAnotherClick() {
        ActivityUtil.navigateToAllConnectionActivity(this, loginViewModel.activityCallBack.allConnectionActivityClass)
    }

    private fun onLoginClick() {
        ActivityUtil.navigateToLoginActivity(this, null, loginViewModel.activityCallBack.loginActivityClass)
    }

    private fun onRecommendRecordClick(loginData: LoginData?) {
        if (loginData == null) return
        // A non-recoverable entry opens the login screen prefilled with it; a recoverable one
        // calls the onHistoryClick hook first, then reconnects directly.
        if (!loginData.isRecoverable()) {
            ActivityUtil.navigateToLoginActivity(this, loginData, loginViewModel.activityCallBack.loginActivityClass)
        } else {
            onHistoryClick(loginData)
            recoverRecommendRecordConnection(loginData)
        }
    }

    open fun onCertificateUnTrust() {
        // To override
    }

    /**
     * The cast holds because getViewModel returns loginViewModel.
     */
    private fun recoverRecommendRecordConnection(loginData: LoginData) {
        (getViewModel() as LoginViewModel).recoverConnection(loginData)
    }

    open fun onHistoryClick(loginData: LoginData) {
        // To override
    }

    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        val certificateManageActivityClass = loginViewModel.activityCallBack.certificateManageActivityClass
        val loginActivityClass = loginViewModel.activityCallBack.loginActivityClass

        // Same flags as the switch-login screen, except the fifth argument is true here.
        LoginErrorUtil.showError(this, exception, RelayUtil.isQuickConnectId(loginData?.baseUrl?.host), loginViewModel.checkResultCode.value == BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT,
            true, object : AbstractCertificateUtil.CallBack {

                override fun trust() {
                    // Trusting the certificate retries recovery of the same entry; with null
                    // loginData it does nothing.
                    recoverRecommendRecordConnection(loginData ?: return)
                }

                override fun unTrust() {
                    onCertificateUnTrust()
                }

            }, loginData, certificateManageActivityClass, loginActivityClass)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release must come after super.onDestroy and relies on onCreate having set the manager.
        mProgressDialogManager.release()
    }
}
