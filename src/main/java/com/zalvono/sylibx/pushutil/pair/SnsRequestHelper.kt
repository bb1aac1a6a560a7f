/*
 * Sends pair, update and unpair requests to the SNS register endpoint, filling in the device uuid,
 * service token, register token and SDK info from PreferenceHelper. Only pair writes back, and it
 * stores the returned target id. The site address is read from PushPairHelper.snsSite on every
 * request, so a changed site takes effect on the next call, while the OkHttp client is built once
 * per helper.
 */
package com.zalvono.sylibx.pushutil.pair

import com.zalvono.sylibx.pushutil.common.PushDebugLogger
import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.pushutil.pair.api.SnsRegister
import com.zalvono.sylibx.pushutil.pair.data.SdkInfo
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import com.zalvono.sylibx.pushutil.pair.utils.PreferenceHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class SnsRequestHelper(
    private val mPreferenceHelper: PreferenceHelper,
    private val mEventCategory: String
) {
    private val httpClient = provideOkHttpClient()
    private val address: String
        get() = PushPairHelper.snsSite.removeSuffix("/") + PATH_REGISTER

    /**
     * A new SnsRegister is created on each access, using the current address and the same shared
     * httpClient.
     */
    private val snsRegister: SnsRegister
        get() = SnsRegister(address, httpClient)

    private fun provideOkHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        val clientBuilder = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
        // Body logging is attached only when showLog is true at the time this helper is built, and
        // changing showLog later does not affect this client.
        if (PushDebugLogger.showLog) {
            clientBuilder.addInterceptor(logging)
        }

        return clientBuilder.build()
    }

    fun pair(tokenInfo: TokenInfo): String? {
        val deviceId = mPreferenceHelper.uuid
        val sdkInfo = SdkInfo.getInstance(PushUtil.getServiceProviderType())
        val serviceToken = mPreferenceHelper.serviceToken
        val targetId = snsRegister.pair(mEventCategory, deviceId, tokenInfo, serviceToken, sdkInfo)
        // A null result leaves the previously stored target id in place.
        if (targetId != null) {
            mPreferenceHelper.targetId = targetId
        }
        return targetId
    }

    fun update(): Boolean {
        val deviceId = mPreferenceHelper.uuid
        val sdkInfo = SdkInfo.getInstance(PushUtil.getServiceProviderType())
        val serviceToken = mPreferenceHelper.serviceToken
        return snsRegister.update(mEventCategory, deviceId, serviceToken, sdkInfo)
    }

    fun unpair(): Boolean {
        // Removes only the registration for the stored register token, whereas unpairAll sends
        // just the device uuid and event category.
        val registerToken = mPreferenceHelper.registerToken
        val deviceId = mPreferenceHelper.uuid
        return snsRegister.unpair(registerToken, deviceId, mEventCategory)
    }

    fun unpairAll(): Boolean {
        val deviceId = mPreferenceHelper.uuid
        return snsRegister.unpairAll(deviceId, mEventCategory)
    }

    companion object {
        private const val PATH_REGISTER = "/register.php"
        const val PARAM_KEY__REGISTRATION_ID = "registration_id"
    }
}
