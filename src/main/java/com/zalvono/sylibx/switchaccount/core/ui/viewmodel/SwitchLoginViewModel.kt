/*
 * Extends the login view model with account switching and logout, replacing the manager with one
 * in which this view model fills all five handler slots. Because loginManager is overridden, the
 * parent's recovery, cookie reset and offline flag also use this manager. After the base handling
 * of a failed or cancelled login, the view model asks the manager whether the current account was
 * left and, if so, emits true on isCurrentLeaved. Logout goes through the manager with the cookie
 * jar, and its outcome arrives in logoutResult as the login data paired with a success flag.
 */
package com.zalvono.sylibx.switchaccount.core.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.SingleLiveEvent
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.SwitchHandler

abstract class SwitchLoginViewModel(application: Application) : LoginViewModel(application),
    SwitchHandler,
    MultipleLoginHandler,
    LogoutHandler {

    /**
     * Kept here as well because the parent's context field is private.
     */
    private val context: Context

    /**
     * Starts as false. checkCurrentIsLeaved only ever sets it to true and never resets it.
     */
    var isCurrentLeaved: SingleLiveEvent<Boolean> = SingleLiveEvent(false)

    /**
     * The initial pair carries null data and false, so observers can tell it from a real result,
     * which always carries the LoginData it refers to.
     */
    var logoutResult: SingleLiveEvent<Pair<LoginData?,Boolean>> = SingleLiveEvent(Pair(null,false))

    override fun onLoginFail(exception: Exception, loginData: LoginData?) {
        super.onLoginFail(exception, loginData)
        checkCurrentIsLeaved()
    }

    override fun onLoginCancel() {
        super.onLoginCancel()
        checkCurrentIsLeaved()
    }

    /**
     * Inside apply, the unqualified isCurrentLeaved is the manager's flag, which is why the view
     * model's own event needs the labelled this.
     */
    fun checkCurrentIsLeaved() {
        switchAccountManager.apply {
            if (isCurrentLeaved){
                this@SwitchLoginViewModel.isCurrentLeaved.value = true
            }
        }
    }

    fun logout(loginData: LoginData){
        loginManager.logout(loginData, clearableCookieJar)
    }

    override fun onLogoutSuccess(loginData: LoginData) {
        logoutResult.value = Pair(loginData, true)
    }

    override fun onLogoutFail(exception: Exception, loginData: LoginData) {
        logoutResult.value = Pair(loginData, false)
    }

    override fun onSwitchAccountFinish(loginData: LoginData) {}

    /**
     * Runs the callback at once, so a switch goes ahead with no confirmation step. A subclass can
     * hold the callback to ask the user first.
     */
    override fun onBeforeSwitchAccount(functionCallBack: () -> Unit) {
        functionCallBack.invoke()
    }

    /**
     * Duplicates the parent's private getter, with the same cast and the same exception.
     */
    private val switchAccountManager: SwitchAccountManager
        get() {
            return loginManager.run {
                if (this is SwitchAccountManager) this else throw IllegalStateException("loginManager should be a SwitchAccountManager")
            }
        }

    /**
     * Unlike the parent's manager, this one also receives the view model for the two slots the
     * parent leaves null.
     */
    override val loginManager: LoginManager  by lazy {
        SwitchAccountManager(
            context,
            viewModelScope,
            clearableCookieJar,
            this,
            this,
            this,
            this,
            this,
            false,
            false
        )
    }

    init {
        this.context = application.applicationContext
    }
}
