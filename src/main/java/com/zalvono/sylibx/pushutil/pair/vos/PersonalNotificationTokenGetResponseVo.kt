/*
 * Parses a token response into a TokenInfo, passing site, token and oauth_id in that order. A
 * missing value, or a missing data object, becomes an empty string.
 */
package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo

/**
 * Sample: {"data":{"token":"<token>","oauth_id":"<oauth_id>","site":"<site>"},"success":true}
 */
class PersonalNotificationTokenGetResponseVo : BaseVo() {
    private var data: Data? = null

    fun getTokenInfo(): TokenInfo {
        return TokenInfo(data?.site ?: "", data?.registerToken ?: "", data?.oAuthId ?: "")
    }

    private class Data {
        @SerializedName("token")
        var registerToken: String? = null

        @SerializedName("oauth_id")
        var oAuthId: String? = null
        var site: String? = null
    }
}
