/*
 * Logs out or suspends a saved history record's session using cookies stored earlier. Every public
 * doLogout and doSuspend overload funnels into internalLogoutOrSuspend, and they differ only in
 * the isSuspend flag. That method rebuilds a persistent cookie jar from CookieData and points the
 * record's login data at the cookie's origin URL. It then hands both to a LoginManager, whose
 * handler reports success or failure through the optional callback.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.util

import android.content.Context
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

object LogoutUtil {
    /**
     * Defaults to GlobalScope, so the logout is not tied to any caller lifecycle unless a scope is
     * passed in.
     */
    @JvmStatic
    fun doLogout(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        logoutFinish: ((bResult: Boolean) -> Unit)? = null
    ) {
        internalLogoutOrSuspend(
            record = record,
            cookieData = cookieData,
            context = context,
            coroutineScope = coroutineScope,
            logoutFinish = logoutFinish,
            isSuspend = false,
        )
    }

    /**
     * Same inputs as doLogout, but asks LoginManager to suspend the session instead of logging
     * out.
     */
    @JvmStatic
    fun doSuspend(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        logoutFinish: ((bResult: Boolean) -> Unit)? = null
    ) {
        internalLogoutOrSuspend(
            record = record,
            cookieData = cookieData,
            context = context,
            coroutineScope = coroutineScope,
            logoutFinish = logoutFinish,
            isSuspend = true,
        )
    }

    private fun internalLogoutOrSuspend(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        logoutFinish: ((bResult: Boolean) -> Unit)? = null,
        isSuspend: Boolean
    ) {
        // Missing or invalid cookies end the call at once: the callback gets false on the caller's
        // thread and no LoginManager is created.
        if (cookieData == null || cookieData.isCookiesInValid()) {
            logoutFinish?.invoke(false)
        } else {
            val cookieJar = getPersistentCookieJar(cookieData = cookieData, context = context)
            // baseUrl is replaced with the cookie data's originUrl, while the cookies themselves
            // are stored under realUrl in getPersistentCookieJar.
            val loginData = record.toLoginData().apply { baseUrl = cookieData.originUrl }
            LoginManager(
                context = context,
                coroutineScope = coroutineScope,
                logoutHandler = object : LogoutHandler {
                    // With a null callback, success and failure are both silently dropped.
                    override fun onLogoutSuccess(loginData: LoginData) {
                        logoutFinish?.invoke(true)
                    }

                    override fun onLogoutFail(exception: Exception, loginData: LoginData) {
                        logoutFinish?.invoke(false)
                    }
                }
            ).also {
                // The cookie jar built above is passed to both branches, so either request carries
                // the stored session cookies.
                if (isSuspend) {
                    it.suspend(
                        loginData = loginData,
                        clearableCookieJar = cookieJar
                    )
                } else {
                    it.logout(
                        loginData = loginData,
                        clearableCookieJar = cookieJar
                    )
                }
            }
        }
    }

    /**
     * Starts from an empty in-memory SetCookieCache backed by EncryptedSharedPrefsCookiePersistor,
     * then saves the given cookies as if realUrl had returned them.
     */
    private fun getPersistentCookieJar(cookieData: CookieData, context: Context): PersistentCookieJar {
        return PersistentCookieJar(
            SetCookieCache(),
            EncryptedSharedPrefsCookiePersistor(context = context)
        ).apply {
            saveFromResponse(cookieData.realUrl, cookieData.cookies)
        }
    }

    @JvmStatic
    fun doLogout(record: HistoryRecord, data: CookieData?, context: Context): Unit {
        return doLogout(record, data, context, GlobalScope)
    }

    /**
     * Passes a null callback, so the caller never learns the outcome.
     */
    @JvmStatic
    fun doLogout(record: HistoryRecord, data: CookieData?, context: Context, coroutineScope: CoroutineScope): Unit {
        return doLogout(record, data, context, coroutineScope, null)
    }

    /**
     * Suspend counterpart of the three-argument doLogout, using GlobalScope.
     */
    @JvmStatic
    fun doSuspend(record: HistoryRecord, data: CookieData?, context: Context): Unit {
        return doSuspend(record, data, context, GlobalScope)
    }

    @JvmStatic
    fun doSuspend(record: HistoryRecord, data: CookieData?, context: Context, coroutineScope: CoroutineScope): Unit {
        return doSuspend(record, data, context, coroutineScope, null)
    }
}
