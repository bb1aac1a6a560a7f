/*
 * Posts form-encoded fields to one fixed address through OkHttp and parses the JSON reply into a
 * BaseVo subtype with Gson. request builds the form body, calls doRequest synchronously, then
 * passes the response to parseResponse. It returns a value only when the HTTP status is successful
 * and the parsed object's success flag is set. Failures are logged and returned as null, not
 * thrown.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.google.gson.Gson
import com.zalvono.sylibx.pushutil.pair.utils.Logger
import com.zalvono.sylibx.pushutil.pair.utils.ObjectProvider
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.StringReader

abstract class BaseRequest(
    private val mAddress: String,
    private val mHttpClient: OkHttpClient,
) {
    private val mGson: Gson = Gson()

    /**
     * Inline and reified so that R::class.java can reach parseResponse; the default empty map
     * posts an empty form body.
     */
    protected inline fun <reified R : BaseVo> request(fieldMap: Map<String, String> = mapOf()): R? {
        val formBodyBuilder: FormBody.Builder = ObjectProvider.provideFormBodyBuilder()
        with(formBodyBuilder) {
            fieldMap.forEach { entry ->
                add(entry.key, entry.value)
            }
        }

        var ret: R? = null

        with(doRequest(formBodyBuilder.build())) {
            if (this == null || !this.isSuccessful) {
                Logger.e("request() failed")
            } else {
                val baseVo: R? = parseResponse(this, R::class.java)
                // A reply that parses but has success false is dropped, so callers get the same
                // null as for a network failure.
                if (null != baseVo && baseVo.success) {
                    ret = baseVo
                }
            }
        }

        return ret
    }

    fun doRequest(formBody: FormBody): Response? {
        try {
            val request: Request = Request.Builder().url(mAddress).post(formBody).build()
            // execute blocks the calling thread until the reply arrives.
            return mHttpClient.newCall(request).execute()
        } catch (e: IllegalArgumentException) {
            Logger.e("doRequest() error", e)
        } catch (e: IOException) {
            Logger.e("doRequest() error", e)
        }
        return null
    }

    /**
     * parse json string to VO
     * @param response okhttp3 response
     * @param returnType parse result will be made as this class object
     * @return the VO object made from parsing json string, or null if json parse failure
     */
    protected fun <R : Any> parseResponse(response: Response?, returnType: Class<R>): R? {
        if (response == null) {
            return null
        }
        var retObj: R? = null
        val bodyString: String = try {
            // A missing body becomes an empty string, for which Gson yields null, so the result is
            // still null.
            response.body?.string() ?: ""
        } catch (e: IOException) {
            Logger.e("parseResponse() error", e)
            return null
        }
        with(StringReader(bodyString)) {
            try {
                retObj = mGson.fromJson(this, returnType)
            } catch (e: Throwable) {
                Logger.e("parseResponse() error", e)
            }
        }
        return retObj
    }
}
