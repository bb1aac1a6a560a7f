/*
 * Wraps the login web APIs behind suspend functions: a link check, fetching encryption parameters,
 * password sign-in in two forms, resuming a session from stored noise data, logout, suspend, and
 * clearing connection data. All calls share one connectionManager, and each fetched response goes
 * through connectionManager.validate before its fields are read. Both password sign-ins first call
 * getCgiEncryption, so each attempt makes one extra request. The noise-based sign-in returns a
 * NoiseData that the resume overload later needs, so callers must keep it between the two.
 */
package com.zalvono.sylibx.login

import android.content.Context
import com.zalvono.sylib.trustdevice.TrustDeviceManager
import com.zalvono.sylibx.login.api.AuthWebApi
import com.zalvono.sylibx.login.api.DeskTimeoutApi
import com.zalvono.sylibx.login.api.EncryptionWebApi
import com.zalvono.sylibx.login.codeauth.AuthV7WebApi
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.codeauth.NoiseHelper
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.syhttp3.util.CgiEncryption
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [WebApiLoginManager] is the integration point for external.
 */
class WebApiLoginManager(context: Context, internal val connectionManager: ConnectionManager) {
    
    /**
     * Set in init to the application context, so a short-lived context passed to the constructor
     * is not kept; it is later used for trust-device storage and the password request.
     */
    private val context: Context
    
    companion object {
        /**
         * Divisor that turns System.currentTimeMillis into whole seconds in getCgiEncryption.
         */
        const val MILLISECONDS_PER_SECOND: Int = 1000
    }
    
    init {
        this.context = context.applicationContext
    }
    
    suspend fun checkLink(): Boolean {
        // Stays false if the request, validate or anything else throws, because the exception is
        // only printed.
        var result = false
        try {
            withContext(Dispatchers.IO) {
                val vo = DeskTimeoutApi.checkAsync(connectionManager).await()
                connectionManager.validate(vo)
                result = vo.success
            }
        } catch (e: Exception) {
            println(e)
        }
        return result
    }
    
    /**
     * Get CgiEncryption
     * @return encryption
     */
    @Throws(Exception::class)
    suspend fun getCgiEncryption(): CgiEncryption {
        return withContext(Dispatchers.IO) {
            val vo: EncryptionWebApi.EncryptionResponseVo = EncryptionWebApi.getEncryptionAsync(connectionManager).await()
            connectionManager.validate(vo)
            vo.data.let { data ->
                val encryption: CgiEncryption = CgiEncryption()
                encryption.setPublicKeyFromB64PKCS(data.publicKey)
                encryption.setCipherText(data.cipherKey)
                encryption.setCipherToken(data.cipherToken)
                // Offset between server clock and local clock, in seconds
                encryption.setTimeBias(data.serverTime - (System.currentTimeMillis() / MILLISECONDS_PER_SECOND).toInt())
                encryption
            }
        }
    }
    
    /**
     * Auth with password
     * @param account
     * @param password
     * @param session
     * @param deviceName
     * @param otpCode
     * @param isTrustDevice is trust device mode
     */
    @Throws(Exception::class)
    suspend fun auth(
        account: String,
        password: String,
        session: String,
        deviceName: String?,
        otpCode: String?,
        isTrustDevice: Boolean?
    ): AuthVo {
        return withContext(Dispatchers.IO) {
            // getCgiEncryption runs as an argument, so fresh encryption parameters are fetched
            // before every auth request.
            val vo: BaseVo<AuthVo> = AuthWebApi.authAsync(
                context,
                getCgiEncryption(),
                account, password,
                session, deviceName, otpCode, isTrustDevice,
                connectionManager
            ).await()
            connectionManager.validate(vo)
            
            val authVo = vo.dataOrNull
            // A device id is stored only when the server returns one, keyed by server host and
            // account; otherwise nothing is saved.
            authVo?.did?.let { did ->
                TrustDeviceManager.getInstance(context).addDeviceId(
                    connectionManager.baseUrl.host,
                    account,
                    did
                )
            }
            // When the response has no data, callers get a default AuthVo instead of null.
            authVo ?: AuthVo()
        }
    }
    
    /**
     * Auth with password
     * @param account
     * @param password
     * @param existingNoise noise data of a reused device, or null for a new device
     * @param rs
     * @param session
     */
    internal suspend fun auth(
        account: String,
        password: String,
        existingNoise: NoiseData?,
        rs: String,
        session: String
    ): Pair<AuthVo, NoiseData> {
        // Stored noise data gives a helper in reused-device mode; otherwise the helper is seeded
        // from rs. Unlike the other overload, this body does not switch to Dispatchers.IO itself.
        val noiseHelper = if (existingNoise != null) { // Device is reused.
            NoiseHelper().init(existingNoise, true)
        } else { // New device.
            NoiseHelper().init(rs)
        }
        // The handshake message must be written before the request, since it is sent along with
        // the credentials.
        val handshakeMsg = noiseHelper.write()
        
        val vo: BaseVo<AuthV7WebApi.AuthV7Vo> = AuthV7WebApi.authAsync(
            connectionManager,
            getCgiEncryption(),
            account, password,
            handshakeMsg, session
        ).await()
        connectionManager.validate(vo)
        val authVo = vo.data
        // Keys are read from the same helper that wrote the handshake, so the saved pair matches
        // the message sent.
        val publicKey: String = noiseHelper.getPublicKeyString()
        val privateKey: String = noiseHelper.getPrivateKeyString()
        
        // The returned NoiseData joins these keys, the given rs and the server's deviceId; callers
        // keep it for the resume overload.
        return Pair(authVo.toAuthVo(), NoiseData(publicKey, privateKey, rs, authVo.deviceId))
    }
    
    /**
     * Resume auth with stored noise data and device id
     * @param account
     * @param session
     * @param noise
     */
    suspend fun auth(
        account: String,
        session: String,
        noise: NoiseData
    ): AuthV7WebApi.ResumeVo {
        // Builds the handshake from the stored noise alone; the stored device id is sent alongside
        // it.
        val handshakeMsg = internalGetKKMessage(noise)
        val vo: BaseVo<AuthV7WebApi.ResumeVo> = AuthV7WebApi.resumeAsync(
            connectionManager,
            handshakeMsg,
            account,
            session,
            noise.did
        ).await()
        
        connectionManager.validate(vo)
        return vo.data
    }
    
    private fun internalGetKKMessage(noiseData: NoiseData): String {
        // A new helper is created on each call, so no handshake state carries over between
        // resumes.
        return NoiseHelper().init(noiseData).write()
    }
    
    /**
     * Logout
     */
    @Throws(Exception::class)
    suspend fun logout(sessionName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val vo = AuthWebApi.logoutAsync(sessionName, connectionManager).await()
            connectionManager.validate(vo)
            // The result is the server's success flag, after validation.
            vo.success
        }
    }
    
    suspend fun suspend(sessionName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val vo = AuthV7WebApi.suspendAsync(connectionManager, sessionName).await()
            connectionManager.validate(vo)
            // Same pattern as logout, but the request goes through AuthV7WebApi.
            vo.success
        }
    }
    
    /**
     * Clear connection data
     */
    fun clearData() {
        connectionManager.clearData()
    }
    
    fun isSupportTrustDevice(): Boolean {
        return AuthWebApi.canSupportTrustDevice(connectionManager)
    }
}
