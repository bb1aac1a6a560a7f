package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.pushutil.pair.data.SasExchangeResult

/**
 * the success status and the encrypted data (in Base64) from SAS service after calling the `key_exchange.php` API.
 *
 * **sample**
 *
 * ```json
 * {
 * "data":{
 * "encrypted_data":"eDtNgAYlCuIgjJ+L+sT+YjECqo3dO\/256Hbn6VWZ7H1PbZD28cKKW1pGAOz1xx3I",
 * "public_key":"xFJ8ulyauRgsDiPM\/z9oDX5DujSKpLKP7bZht1KLwF0="
 * },
 * "success":true
 * }
 * ```
 *
 */
class SasKeyExchangeVo : BaseVo() {
    var data: SasKeyExchangeData? = null

    /**
     * Absent data or fields become empty strings, so a failed exchange still returns a result
     * whose values must be checked.
     */
    fun getExchangeResult(): SasExchangeResult {
        val publicKey = data?.publicKey ?: ""
        val encryptedData = data?.encryptedData ?: ""
        return SasExchangeResult(publicKey, encryptedData)
    }

    /**
     * the data of the response from SAS API **key_exchange.php**
     *
     */
    class SasKeyExchangeData {
        @SerializedName("encrypted_data")
        var encryptedData: String? = null

        @SerializedName("public_key")
        var publicKey: String? = null
    }
}
