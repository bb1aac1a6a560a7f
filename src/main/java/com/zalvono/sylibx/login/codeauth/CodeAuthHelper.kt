package com.zalvono.sylibx.login.codeauth

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.util.AddressUtil
import com.zalvono.sylibx.login.util.CustomTabBrowserMatcher
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.interfaces.LogInterface
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

class CodeAuthHelper(
    private val context: Context,
    val codeAuthConfig: CodeAuthConfig,
    private var codeVerifier: String? = null
) : LogInterface {

    fun getTAG(): String {
        return TAG
    }

    companion object {
        /**
         * Request code for the Activity which used to invoke authorization process.
         */
        const val REQUEST_CODE = 100

        /**
         * Query parameter key for authorization code.
         */
        internal const val KEY_QUERY_PARAMETER_CODE = "code"

        /**
         * Query parameter key for remote login.
         */
        internal const val KEY_QUERY_PARAMETER_REMOTE_KEY = "rs"

        /**
         * Used to retrieve login method running in Activity Webview.
         */
        internal const val ACTION_LOGIN_WEBVIEW = "com.zalvono.sylibx.login.WebView"

        /**
         * Used to retrieve a url for going OTP page of Auth system
         */
        internal const val KEY_OTP_URL = "otp_url"

        /**
         * Used to pass the address entered by the user to the login WebView.
         */
        internal const val KEY_USER_INPUT_ADDRESS = "user_input_address"

        private const val EXPECT_SEGMENT_SIZE = 3

        /**
         * Returns null for a null state or any JSON that fails to parse, so callers must start a
         * new authorization instead.
         */
        internal fun createFromSavedState(context: Context, state: String?): CodeAuthHelper? {
            try {
                if (state == null) return null
                val savedState = Gson().fromJson(state, CodeAuthSavedState::class.java)
                return CodeAuthHelper(context, savedState.codeAuthConfig, savedState.codeVerifier)
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Helper for resume login.
         *
         * @param connectionManager The connection manager to send web api requests. It must have host and port too.
         * @param noise Previous login NoiseData for auth state.
         * @param account Previous login account
         * @param session Previous login session
         *
         * @return [AuthV7WebApi.ResumeVo] for following verification and restoration
         */
        suspend fun resumeSession(
            connectionManager: ConnectionManager,
            noise: NoiseData,
            account: String,
            session: String
        ): AuthV7WebApi.ResumeVo {
            // The saved keys from a previous login drive the handshake message for resuming the
            // session.
            val signal = NoiseHelper().init(noise)
            val ikMessage = signal.write()

            val resumeAsync = AuthV7WebApi.resumeAsync(
                connectionManager,
                ikMessage,
                account,
                session,
                noise.did
            )
            val vo = resumeAsync.await()
            // Validation throws on an error response before the data is returned.
            connectionManager.validate(vo)
            return vo.data
        }
    }

    private val authService = createAuthorizationService(context)

    /**
     * Function for authorization by fragment
     */
    fun requestAuthorization(fragment: Fragment) {
        fragment.startActivityForResult(getRequestAuthorizationIntent(), CodeAuthHelper.REQUEST_CODE)
    }

    /**
     * Function for authorization by ActivityResultLauncher<Intent>
     */
    fun requestAuthorization(launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(getRequestAuthorizationIntent())
    }

    /**
     * Returns an intent to start the authorization flow.
     */
    private fun getRequestAuthorizationIntent(): Intent {
        val authRequest = AuthorizationRequest.Builder(
            AuthorizationServiceConfiguration(codeAuthConfig.endPointUri, Uri.EMPTY),
            codeAuthConfig.clientId,
            ResponseTypeValues.CODE,
            Uri.parse(codeAuthConfig.redirectUri)
        ).build()
        // The PKCE verifier generated for this request is kept so the code exchange in
        // sendCodeAuthWebApi can present it; it must be saved via savedState if the process may
        // die while the browser is open.
        codeVerifier = authRequest.codeVerifier

        val isCustomTabAvailable = CustomTabBrowserMatcher.isCustomTabsIntentAvailable(context)
        val isUseWebview = SynoLoginUtil.isLoginWithWebView(context)
        val isConnectToIpAddress = AddressUtil.isIpAddress(codeAuthConfig.baseUrl.host)

        var intent: Intent? = null

        // The external-browser path is tried whenever WebView login is off, and also when it is on
        // but the host is a name rather than an IP address and a Custom Tab browser exists; only
        // IP hosts with WebView enabled skip straight to the WebView.
        if (!isUseWebview || (!isConnectToIpAddress && isCustomTabAvailable)) {
            try {
                intent = authService.getAuthorizationRequestIntent(
                    authRequest,
                    getCustomTabsIntent()
                )
            } catch (e: ActivityNotFoundException) {
                // fall back to the webview flow, or fail below if webview is not an available choice
            }
        }

        // Reached when the browser path was skipped or threw ActivityNotFoundException; with
        // WebView disabled, intent stays null and the throw below is reached.
        if (intent == null && isUseWebview) {
            val authWebviewIntent = createWebViewAuthorizationRequestIntent(authRequest)
            // Wrapping in AuthorizationManagementActivity lets the WebView result return through
            // the same AppAuth result handling as the browser flow.
            intent = AuthorizationManagementActivity.createStartForResultIntent(
                context,
                authRequest,
                authWebviewIntent
            )
        }

        return intent
            ?: throw ActivityNotFoundException("customTabsIntent is unavailable.")
    }

    /**
     * Returns an intent to start the webview authorization flow. This intent is wrapped by
     * AuthorizationManagementActivity in [getRequestAuthorizationIntent].
     */
    private fun createWebViewAuthorizationRequestIntent(authRequest: AuthorizationRequest): Intent {
        val intent = Intent(
            ACTION_LOGIN_WEBVIEW,
            authRequest.toUri()
        )
        // Restricting to this app's package keeps the implicit WebView action from resolving to
        // another app.
        intent.setPackage(context.packageName)

        intent.putExtra(KEY_OTP_URL, codeAuthConfig.otpUrl)
        intent.putExtra(KEY_USER_INPUT_ADDRESS, codeAuthConfig.address)

        return intent
    }

    /**
     * Creates a [CustomTabsIntent] from [codeAuthConfig.endPointUri].
     */
    private fun getCustomTabsIntent(): CustomTabsIntent {
        val builder = authService.createCustomTabsIntentBuilder(codeAuthConfig.endPointUri)
        builder.setShowTitle(true)
        return builder.build()
    }

    /**
     * Dispose the authorization service.
     *
     * `AuthorizationService.`[dispose()][AuthorizationService.dispose]
     */
    fun destroy() {
        // Call when the owner is finished so the service releases its Custom Tabs connection.
        authService.dispose()
    }

    /**
     * The steps for code auth:
     * 1. Init noise helper with remote key
     * 2. Send code auth api to get authorized account and session
     * 3. Create auth result with noise helper and returned authorized account and session
     */
    suspend fun codeAuth(
        connectionManager: ConnectionManager,
        code: String,
        rs: String
    ): Pair<AuthVo, NoiseData> {
        // A fresh handshake is built from the remote key alone, so no device id is sent and a new
        // one comes back from the server.
        val noiseHelper = NoiseHelper().init(rs)
        return doCodeAuth(connectionManager, noiseHelper, code, rs, null)
    }

    /**
     * The steps for code auth:
     * 1. Init noise helper with noise data
     * 2. Send code auth api to get authorized account and session
     * 3. Create auth result with noise helper and returned authorized account and session
     */
    suspend fun codeAuthWithExistingNoise(
        connectionManager: ConnectionManager,
        code: String,
        noise: NoiseData
    ): Pair<AuthVo, NoiseData> {
        // The existing keys and remote key are reused, so the stored device id is sent along with
        // the exchange.
        val noiseHelper = NoiseHelper().init(noise, true)
        return doCodeAuth(connectionManager, noiseHelper, code, noise.rs, noise.did)
    }

    private suspend fun doCodeAuth(
        connectionManager: ConnectionManager,
        noiseHelper: NoiseHelper,
        code: String,
        remoteKey: String,
        deviceId: String?
    ): Pair<AuthVo, NoiseData> {
        val ikMessage = noiseHelper.write()
        val vo = sendCodeAuthWebApi(connectionManager, code, ikMessage, deviceId)
        // A reply without a handshake message is rejected even though only the account, session
        // and keys are used afterwards.
        if (vo.ikMessage == null) throw NullPointerException("ikMessage is null")
        // A missing device id is stored as an empty string so NoiseData always carries a non-null
        // did.
        return Pair(vo.toAuthVo(), getNoiseData(noiseHelper, remoteKey, vo.deviceId ?: ""))
    }

    private suspend fun sendCodeAuthWebApi(
        connectionManager: ConnectionManager,
        code: String,
        ikMessage: String,
        deviceId: String?
    ): AuthV7WebApi.AuthV7Vo {
        // Without a verifier from getRequestAuthorizationIntent or a restored saved state, the
        // exchange cannot proceed, so this fails before any request is sent.
        val verifier = this.codeVerifier ?: throw IllegalArgumentException("No verifier")
        val codeAuthVoAsync =
            AuthV7WebApi.authAsync(
                connectionManager,
                code,
                verifier,
                ikMessage,
                codeAuthConfig.session,
                deviceId
            )
        val vo = codeAuthVoAsync.await()
        connectionManager.validate(vo)
        return vo.data
    }

    suspend fun testSendCodeAuthWebApi(
        connectionManager: ConnectionManager,
        code: String,
        ikMessage: String
    ): AuthV7WebApi.AuthV7Vo {
        return sendCodeAuthWebApi(connectionManager, code, ikMessage, null)
    }

    /**
     * Create an AuthorizationService from given context.
     *
     * @param context : the current context.
     * @return AuthorizationService for login webapi.
     */
    private fun createAuthorizationService(context: Context): AuthorizationService {
        val appAuthConfigurationBuilder = AppAuthConfiguration.Builder()
        // The matcher limits which browsers AppAuth may open for the Custom Tab flow.
        appAuthConfigurationBuilder.setBrowserMatcher(CustomTabBrowserMatcher(context))

        return AuthorizationService(context, appAuthConfigurationBuilder.build())
    }

    /**
     * Parse account from code.
     *
     * Code is a JWT Token containing three segments, separated with single dot.
     * First segment is header, second segment is payload, and the third segment is verification value.
     * We only focus on second segment, the payload.
     * The payload is a JSON string and can be convert to [AuthCodeVo].
     *
     * @return account or null if failed to parse JWT token
     */
    fun parseAccountFromCode(code: String): String? {
        // A JWT like "h.p.s" splits into exactly three parts; any other count, including extra
        // dots, yields null.
        val jwtPayloadSegments = code.split(".")
        if (jwtPayloadSegments.size != EXPECT_SEGMENT_SIZE) {
            return null
        }
        return try {
            val authCodeJson =
                Base64.decode(jwtPayloadSegments[1], Base64.URL_SAFE or Base64.NO_WRAP)
            val payload = Gson().fromJson(String(authCodeJson), AuthCodeVo::class.java)
            // Gson leaves sub null when the payload lacks it, so null is also returned for a valid
            // token without a subject.
            payload.sub
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Serialized config and code verifier, restorable with [createFromSavedState].
     */
    internal val savedState: String
        get() = Gson().toJson(CodeAuthSavedState(codeAuthConfig, codeVerifier))

    private fun getNoiseData(noiseHelper: NoiseHelper, rs: String, did: String): NoiseData {
        return NoiseData(
            pk = noiseHelper.getPublicKeyString(),
            sk = noiseHelper.getPrivateKeyString(),
            rs = rs,
            did = did
        )
    }

    /**
     * Gson-serialized, so field names here define the saved-state format read back by
     * createFromSavedState.
     */
    private data class CodeAuthSavedState(
        val codeAuthConfig: CodeAuthConfig,
        val codeVerifier: String?
    )

    internal data class AuthCodeVo(
        var aud: String? = null,
        var challenge: String? = null,
        var exp: Int = 0,
        var iat: Int = 0,
        var iss: String? = null,
        var sub: String? = null
    )
}
