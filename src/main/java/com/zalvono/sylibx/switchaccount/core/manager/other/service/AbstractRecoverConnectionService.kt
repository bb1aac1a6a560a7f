/*
 * Recovers a saved connection in the background. Subclasses supply the cookie jar, the login
 * handler and the history record. Each work item builds a SwitchAccountManager bound to a
 * main-dispatcher scope and asks it to recover the connection, using login data derived from that
 * record.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.service

import android.content.Intent
import androidx.core.app.SynoSafeJobIntentService
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class AbstractRecoverConnectionService : SynoSafeJobIntentService() {
    abstract val appCookieJar: ClearableCookieJar
    abstract val loginHandler: LoginHandler
    abstract val historyRecord: HistoryRecord
    /**
     * Parent job for every coroutine launched through serviceScope, so they can all be handled as
     * one group.
     */
    private val serviceJob: CompletableJob = Job()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * A fresh SwitchAccountManager is created per work item, but all of them share serviceScope.
     */
    override fun onHandleWork(intent: Intent) {
        SwitchAccountManager(
            context = this,
            coroutineScope = serviceScope,
            appCookieJar = appCookieJar,
            loginHandler = loginHandler
        ).recoverConnection(loginData = historyRecord.toLoginData())
    }
}
