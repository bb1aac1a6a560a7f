/*
 * Groups three API clients that share one base address and one HTTP client. Pairing, unpairing and
 * status calls go to the mobile notification API. Token info goes to the token API, and SAS key
 * exchange goes to the encryption API. Each method returns its client's result unchanged, nulls
 * included.
 */
package com.zalvono.sylibx.pushutil.pair

import com.zalvono.sylibx.pushutil.pair.api.ApiPersonalNotificationMobile
import com.zalvono.sylibx.pushutil.pair.api.ApiPersonalNotificationToken
import com.zalvono.sylibx.pushutil.pair.api.ApiSasEncryption
import com.zalvono.sylibx.pushutil.pair.data.PairInfo
import com.zalvono.sylibx.pushutil.pair.data.SasExchangeResult
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import okhttp3.OkHttpClient

class ApiRequestHelper(
    address: String,
    httpClient: OkHttpClient,
    maxVersion: Int,
    packageName: String,
    eventCategory: String
) {
    private val requestAddress = address.removeSuffix("/") + PATH_ENTRY

    private val apiMobile = ApiPersonalNotificationMobile(
        requestAddress, httpClient, maxVersion, packageName, eventCategory
    )
    private val apiToken = ApiPersonalNotificationToken(
        requestAddress, httpClient
    )
    private val apiEncryption = ApiSasEncryption(
        requestAddress, httpClient, packageName
    )

    fun checkPairStatus(targetId: String): Boolean =
        apiMobile.checkStatus(targetId)

    fun getTokenInfo(): TokenInfo =
        apiToken.getTokenInfo()

    fun pair(targetId: String, supportMultiUser: Boolean = false): PairInfo? =
        apiMobile.pair(targetId, supportMultiUser)

    fun unpair(targetId: String, supportMultiUser: Boolean = false): Boolean =
        apiMobile.unpair(targetId, supportMultiUser)

    fun exchangeSasKey(targetId: String, clientPublicKey: String): SasExchangeResult? =
        apiEncryption.exchange(targetId, clientPublicKey)

    companion object {
        private const val PATH_ENTRY = "/webapi/entry.cgi"
    }
}
