/*
 * Base class for web API calls: it merges the API name, method and version with the caller's
 * fields into a form body, sends it through the inherited doRequest, and parses the reply into the
 * requested value-object type.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.utils.Logger
import com.zalvono.sylibx.pushutil.pair.utils.ObjectProvider
import com.zalvono.sylibx.pushutil.pair.utils.filedMap
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import okhttp3.OkHttpClient

internal open class ApiRequest(
    address: String,
    httpClient: OkHttpClient,
    val apiName: String
) : BaseRequest(address, httpClient) {

    companion object {
        const val KEY_API = "api"
        const val KEY_METHOD = "method"
        const val KEY_VERSION = "version"
    }

    /**
     * Declaring this inline with a reified type parameter lets R::class.java be read at run time
     * for parsing.
     */
    protected inline fun <reified R : BaseVo> request(
        method: String,
        version: Int = 1,
        fields: Map<String, String> = emptyMap()
    ): R? {
        val apiParams = filedMap {
            to(KEY_API, apiName)
            to(KEY_METHOD, method)
            to(KEY_VERSION, version.toString())
            putAll(fields)
        }
        val bodyBuilder = ObjectProvider.provideFormBodyBuilder()
        for ((key, value) in apiParams) {
            bodyBuilder.add(key, value)
        }

        val response = doRequest(bodyBuilder.build())
        if (response != null && response.isSuccessful) {
            // Only a response marked as successful is handed back.
            return parseResponse(response, R::class.java)?.takeIf { baseVo -> baseVo.success }
        }
        // Reached only when there is no response or its HTTP status is not successful; parse
        // failures and replies not marked successful return null above without this log.
        Logger.e("request() failed")

        return null
    }
}
