/*
 * Fetches token information through version 1 of the get method of
 * SYNO.Personal.Notification.Token, sending no extra fields.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import com.zalvono.sylibx.pushutil.pair.vos.PersonalNotificationTokenGetResponseVo
import okhttp3.OkHttpClient

internal class ApiPersonalNotificationToken(
    address: String, httpClient: OkHttpClient
) : ApiRequest(address, httpClient, API_NAME) {

    companion object {
        private const val API_NAME = "SYNO.Personal.Notification.Token"
        private const val METHOD_NAME_GET = "get"
    }

    fun getTokenInfo(): TokenInfo {
        val params = emptyMap<String, String>()
        val response = request<PersonalNotificationTokenGetResponseVo>(
            method = METHOD_NAME_GET,
            version = 1,
            fields = params
        )

        // On any failure this returns a TokenInfo built from three empty strings instead of null,
        // so callers always get an object.
        return response?.getTokenInfo() ?: TokenInfo("", "", "")
    }
}
