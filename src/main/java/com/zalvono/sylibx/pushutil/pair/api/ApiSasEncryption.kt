/*
 * Asks the service named by API_NAME to exchange keys, posting this package name, a target ID and
 * a public key, and turns the parsed reply into an SasExchangeResult. The inherited request method
 * does the HTTP call and parsing; this class only picks the method and version and builds the
 * fields.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.data.SasExchangeResult
import com.zalvono.sylibx.pushutil.pair.utils.filedMap
import com.zalvono.sylibx.pushutil.pair.vos.SasKeyExchangeVo
import okhttp3.OkHttpClient

/**
 * Provide to service key exchanging
 *
 * target_id target ID
 * public_key base64 public key
 * package package name
 */
internal class ApiSasEncryption(
    address: String, httpClient: OkHttpClient,
    private val packageName: String
) : ApiRequest(address, httpClient, API_NAME) {

    /**
     * @return SasKey infomation or null if failed
     */
    fun exchange(targetId: String, publicKey: String): SasExchangeResult? {
        // A null reply from request short-circuits the safe call, so exchange returns null.
        return request<SasKeyExchangeVo>(
            METHOD_EXCHANGE, VERSION,
            filedMap {
                KEY_PACKAGE to packageName
                KEY_TARGET_ID to targetId
                KEY_PUBLIC_KEY to publicKey
            }
        )?.getExchangeResult()
    }


    companion object {
        private const val API_NAME = "SYNO.SAS.Encryption"
        private const val VERSION = 1

        private const val METHOD_EXCHANGE = "exchange"

        private const val KEY_PACKAGE = "package"
        private const val KEY_TARGET_ID = "target_id"
        private const val KEY_PUBLIC_KEY = "public_key"
    }
}
