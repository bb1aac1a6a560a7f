/*
 * Holds the publicKey and encryptedData strings returned together by an exchange, compared by
 * value.
 */
package com.zalvono.sylibx.pushutil.pair.data

data class SasExchangeResult(
    val publicKey: String,
    val encryptedData: String
)
