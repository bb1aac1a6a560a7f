/*
 * Builds a sign-in view model whose login work runs through a SwitchAccountManager, created lazily
 * from the application context, the view model's coroutine scope and the cookie jar a subclass
 * supplies. The view model passes itself into several handler slots of that manager, so the
 * manager's login callbacks come back here, and the two with-connection callbacks do nothing. The
 * cookie jar is read only when the manager is first used. Recovery, cookie reset and the
 * offline-switched flag all reach the manager through a getter that casts loginManager and throws
 * if a subclass swaps in another manager type.
 */
package com.zalvono.sylibx.switchaccount.core.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.ui.interfaces.ActivityCallBack

abstract class LoginViewModel(application: Application) : BaseLoginViewModel(application),
    MultipleLoginHandler {

    /**
     * Holds the application context rather than an activity, so the long-lived manager built from
     * it does not keep an activity alive.
     */
    private val context: Context

    abstract val clearableCookieJar: ClearableCookieJar

    abstract val activityCallBack: ActivityCallBack

    /**
     * The cast fails with IllegalStateException when a subclass overrides loginManager with
     * something that is not a SwitchAccountManager.
     */
    private val switchAccountManager: SwitchAccountManager
        get() {
            val loginManager = this.loginManager
            if (loginManager is SwitchAccountManager) {
                return loginManager
            } else
                throw IllegalStateException("loginManager should be a SwitchAccountManager")
        }

    val isOfflineSwitched
        get() = switchAccountManager.isOfflineSwitched

    override fun validateQueryAllWithConnection(loginData: LoginData) {}

    override fun onLoginSuccessWithConnection(authVo: AuthVo, loginData: LoginData) {}



    /**
     * This view model fills three handler slots; the two null slots and the two false flags are
     * passed as they stand.
     */
    override val loginManager: LoginManager by lazy{
        SwitchAccountManager(
            context,
            viewModelScope,
            clearableCookieJar,
            this,
            null,
            this,
            null,
            this,
            false,
            false
        )
    }


    init {
        this.context = application.applicationContext
    }

    /**
     * A non-recoverable login is treated like a user cancel. Otherwise isProcessing is set before
     * the manager is called, so the busy state is already visible when its callbacks arrive.
     */
    open fun recoverConnection(loginData: LoginData){
        if (!loginData.isRecoverable()) onLoginCancel()
        else {
            isProcessing.set(true)
            switchAccountManager.recoverConnection(loginData)
        }
    }

    /**
     * Cookie clearing goes through the manager, which is handed the same jar it was built with.
     */
    fun resetAppCookieJar(){
        switchAccountManager.resetAppCookieJar(clearableCookieJar)
    }
}
