/*
 * Runs a code-based sign-in in two stages: it fetches the server's full API list, validates it,
 * and stores it on the connection and in its cache, then authenticates with code and rs. Noise
 * data saved for the same address, account and HTTPS setting is reused when present. A device ID
 * returned by the server is recorded as trusted before the result goes to the login manager, whose
 * final step runs on the main dispatcher.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylib.trustdevice.TrustDeviceManager
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.ObjectProvider
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.api.ApiInfoWebApi
import com.zalvono.dschat.ext.require
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

//input code,rs,baseurl
internal open class InternalDoCodeAuthAction(
    private val conn: ConnectionManager,
    private val address: String,
    private val account: String,
    private val isHttps: Boolean,
    private val loginManager: LoginManager,
    private val code: String,
    private val rs: String,
    private val baseUrl: HttpUrl
) {
    /**
     * formalApiInfo finishes before auth starts, so authentication runs only after the API info is
     * set on conn and the caller's scope is still active.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        formalApiInfo { scope }
        auth()
    }

    private suspend fun formalApiInfo(block: () -> CoroutineScope) {
        val apiInfoVo = ApiInfoWebApi.queryAllAsync(conn).await()
        conn.validate(apiInfoVo)
        val webapiInfo = apiInfoVo.data as HashMap<String, ApiVo>?
        conn.setWebApiInfo(webapiInfo.require())
        conn.saveWebApiInfoToCache()
        // Throws CancellationException if the caller's scope was cancelled during the fetch, which
        // stops invoke before auth runs.
        block.invoke().ensureActive()
    }

    private suspend fun auth() {
        val existedNoise = LoginManager.getNoiseDataFromSwitchAccount(
            LoginData(
                userInputAddress = address,
                account = account,
                isHttps = isHttps
            )
        )
        // Without saved noise, a fresh code auth runs; otherwise the saved noise is reused with
        // only its rs replaced by the current value.
        val pair = if (existedNoise == null) {
            loginManager.codeAuthHelper.require().codeAuth(conn, code, rs)
        } else {
            loginManager.codeAuthHelper.require().codeAuthWithExistingNoise(conn, code, existedNoise.copy(rs = rs))
        }
        val did = pair.first.did

        // The device ID is stored only when the server returned one, keyed by the connection's
        // host and the account.
        if (did != null) {
            TrustDeviceManager.getInstance(loginManager.context).addDeviceId(conn.baseUrl.host, account, did)
        }

        // Unlike the lookup key above, this LoginData also carries baseUrl and the noise returned
        // by the auth call.
        authDone(pair.first, LoginData(address, account, isHttps, baseUrl = baseUrl, noise = pair.second))
    }

    private suspend fun authDone(authVo: AuthVo, data: LoginData) {
        loginManager.loginHandler?.validateAfterAuthenticated(conn, data)
        // When the manager reports a suggested connection, the flow ends here, with no AMFA
        // registration and no finish call.
        if (loginManager.hasSuggestConn(conn, authVo, data)) return
        loginManager.tryRegisterAmfa(conn, data)
        withContext(ObjectProvider.provideMainDispatcher()) {
            loginManager.finishInternalDoCodeAuth(authVo, data)
        }
    }
}
