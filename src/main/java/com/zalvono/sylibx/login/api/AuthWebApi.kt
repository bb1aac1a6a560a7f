/*
 * Builds login and logout requests for the auth web API. authAsync and authCall share
 * buildAuthRequest, which picks a protocol version from the server's advertised maximum, encrypts
 * account and password through CgiEncryption, and adds OTP and trusted-device fields when they
 * apply. The two differ only in returning a Deferred or a Retrofit Call. Login reads the
 * maxVersion of the API info the ConnectionManager holds for this name, while logoutAsync sends a
 * fixed version 1 body.
 */
package com.zalvono.sylibx.login.api

import android.content.Context
import com.zalvono.sylib.trustdevice.TrustDeviceManager
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.syhttp3.util.CgiEncryption
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import okhttp3.FormBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

object AuthWebApi {
    private const val API_NAME = "SYNO.API.Auth"
    private const val API_METHOD_LOGIN = "login"
    private const val API_METHOD_LOGUT = "logout"
    private const val API = "api"
    private const val METHOD = "method"
    private const val VERSION = "version"
    private const val PASSWORD = "passwd"
    private const val ACCOUNT = "account"
    private const val SESSION = "session"
    private const val CLIENT_TIME = "client_time"
    private const val OTP_CODE = "otp_code"
    private const val DEVICE_NAME = "device_name"
    private const val DEVICE_ID = "device_id"
    private const val ENABLE_DEVICE_TOKEN = "enable_device_token"
    private const val MILLISECONDS_PER_SECOND = 1000
    /**
     * getVersion maps the server maximum down to the highest of these three versions it reaches.
     */
    private const val WEBAPI_AUTH_VERSION_PORTAL = 4
    private const val WEBAPI_AUTH_VERSION_OTP_ENFORCED = 5
    private const val WEBAPI_AUTH_VERSION_6_TRUST_DEVICE = 6

    /**
     * deviceName, otpCode and isTrustDevice may be null, and each null drops the matching fields
     * from the body.
     */
    internal fun authAsync(context: Context, cgiEncryption: CgiEncryption, account: String, password: String, sessionName: String, deviceName: String?, otpCode: String?, isTrustDevice: Boolean?, connectionManager: ConnectionManager) : Deferred<BaseVo<AuthVo>> {
        val apiService = connectionManager.createApiService(AuthServices::class.java)
        val requestBody = buildAuthRequest(context, cgiEncryption, account, password, sessionName, deviceName, otpCode, isTrustDevice, connectionManager)
        return apiService.authAsync(connectionManager.getPath(API_NAME), requestBody)
    }

    /**
     * Call-based variant that passes null for OTP and device arguments, so it sends only the base
     * and credential fields.
     */
    internal fun authCall(context: Context, cgiEncryption: CgiEncryption, account: String, password: String, sessionName: String, connectionManager: ConnectionManager) : Call<BaseVo<AuthVo>> {
        val apiService = connectionManager.createApiService(AuthServices::class.java)
        val requestBody = buildAuthRequest(context, cgiEncryption, account, password, sessionName, null, null, null, connectionManager)
        return apiService.authCall(connectionManager.getPath(API_NAME), requestBody)
    }

    /**
     * One field's name, cipherText, is known only at runtime, which is why the body is assembled
     * with FormBody.Builder instead of field annotations.
     */
    private fun buildAuthRequest(context: Context, cgiEncryption: CgiEncryption, account: String, password: String, sessionName: String, deviceName: String?, otpCode: String?, isTrustDevice: Boolean?, connectionManager: ConnectionManager): FormBody {
        val bodyBuilder = FormBody.Builder()
        bodyBuilder.add(API, API_NAME)
        bodyBuilder.add(METHOD, API_METHOD_LOGIN)
        bodyBuilder.add(VERSION, getVersion(connectionManager).toString())
        bodyBuilder.add(SESSION, sessionName)

        // client_time is in whole seconds: integer division drops the milliseconds, e.g. 12345 ms
        // becomes 12.
        bodyBuilder.add(CLIENT_TIME, (System.currentTimeMillis() / MILLISECONDS_PER_SECOND).toString())

        // Account and password are never added as plain fields; they go to encryptFromParamList
        // together and only its first result is sent.
        val params = ArrayList<Pair<String, String?>>()
        params.add(ACCOUNT to account)
        params.add(PASSWORD to password)
        val encodedPair = cgiEncryption.encryptFromParamList(params)
        val cipherText = cgiEncryption.cipherText
        // When cipherText is null no credential field is added at all, so the body carries neither
        // account nor password.
        if (cipherText != null) {
            // encodedPair[0] assumes the encryption returns at least one pair.
            bodyBuilder.add(cipherText, encodedPair[0].second)
        }

        if(otpCode != null) {
            bodyBuilder.add(OTP_CODE, otpCode)
        }

        // Trusted-device fields are sent only when the server reports version 6 or higher and a
        // device name was given.
        if(canSupportTrustDevice(connectionManager) && deviceName != null) {
            if (isTrustDevice == true) {
                bodyBuilder.add(ENABLE_DEVICE_TOKEN, "yes")
            }
            // The device id is looked up per host and account; if none exists, device_id and
            // device_name are both left out while enable_device_token may still be sent.
            val deviceId = TrustDeviceManager.getInstance(context).getDeviceId(connectionManager.baseUrl.host, account)
            if(deviceId != null) {
                bodyBuilder.add(DEVICE_ID, deviceId)
                bodyBuilder.add(DEVICE_NAME, deviceName)
            }
        }
        return bodyBuilder.build()
    }

    /**
     * 這將終止（logout）目前的工作階段 (session)。
     */
    fun logoutAsync(sessionName: String,
                    connectionManager: ConnectionManager) : Deferred<BaseVo<Void>> {
        val apiService = connectionManager.createApiService(AuthServices::class.java)
        val requestBodyBuilder = FormBody.Builder()
        requestBodyBuilder.add(API, API_NAME)
        requestBodyBuilder.add(METHOD, API_METHOD_LOGUT)
        requestBodyBuilder.add(VERSION, "1")
        requestBodyBuilder.add(SESSION, sessionName)

        // Falls back to the path auth.cgi when the API list lacks this name.
        val path: String = if (connectionManager.containApi(API_NAME)) {
            connectionManager.getPath(API_NAME)
        } else {
            "auth.cgi"
        }
        return apiService.logoutAsync(path, requestBodyBuilder.build())
    }

    /**
     * 7 or 6 gives 6, 5 gives 5, 4 gives 4, and anything below 4 is sent unchanged, e.g. 3 stays
     * 3.
     */
    private fun getVersion(connectionManager: ConnectionManager): Int {
        var version = connectionManager.getApi(API_NAME).maxVersion
        version = if (version >= WEBAPI_AUTH_VERSION_6_TRUST_DEVICE) {
            WEBAPI_AUTH_VERSION_6_TRUST_DEVICE
        } else if (version >= WEBAPI_AUTH_VERSION_OTP_ENFORCED) {
            WEBAPI_AUTH_VERSION_OTP_ENFORCED
        } else if (version >= WEBAPI_AUTH_VERSION_PORTAL) {
            WEBAPI_AUTH_VERSION_PORTAL
        } else {
            version
        }
        return version
    }

    fun canSupportTrustDevice(connectionManager: ConnectionManager): Boolean {
        return connectionManager.getApi(API_NAME).maxVersion >= WEBAPI_AUTH_VERSION_6_TRUST_DEVICE
    }

    interface AuthServices {
        @POST("webapi/{path}")
        fun authAsync(@Path("path") path: String, @Body authRequest: RequestBody): Deferred<BaseVo<AuthVo>>

        @POST("webapi/{path}")
        fun authCall(@Path("path") path: String, @Body authRequest: RequestBody): Call<BaseVo<AuthVo>>

        @POST("webapi/{path}")
        fun logoutAsync(@Path("path") path: String, @Body authRequest: RequestBody): Deferred<BaseVo<Void>>
    }
}
