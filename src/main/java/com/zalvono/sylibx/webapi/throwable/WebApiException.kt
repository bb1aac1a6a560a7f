/*
 * An IOException that carries both the raw numeric code and its matched WebApiErrorCode; the
 * secondary constructors set both after delegating, and getMessage(context) turns them into
 * localized text.
 */
package com.zalvono.sylibx.webapi.throwable

import android.content.Context
import java.io.IOException

open class WebApiException protected constructor(message: String) : IOException(message) {

    var code: Int = WebApiErrorCode.WEBAPI_ERR_UNKNOWN.code
        protected set
    var webApiErrorCode = WebApiErrorCode.WEBAPI_ERR_UNKNOWN
        protected set

    constructor(webApiErrorCode: WebApiErrorCode) :
        this(webApiErrorCode.toString()) {
        this.webApiErrorCode = webApiErrorCode
        this.code = webApiErrorCode.code
    }

    /**
     * The raw code is kept even when unmapped: 999 gives WEBAPI_ERR_UNKNOWN, code 999 and message
     * "WEBAPI_ERR_UNKNOWN [999]", and getMessage(context) still shows 999.
     */
    constructor(code: Int) : this(getMessageByCode(code)) {
        this.webApiErrorCode = WebApiErrorCode.toErrorCode(code)
        this.code = code
    }

    fun getMessage(context: Context): String {
        return webApiErrorCode.toString(context, code)
    }

    companion object {
        private fun getMessageByCode(code: Int): String {
            val webApiErrorCode = WebApiErrorCode.toErrorCode(code)
            if (webApiErrorCode == WebApiErrorCode.WEBAPI_ERR_UNKNOWN) {
                return "$webApiErrorCode [$code]"
            }
            return webApiErrorCode.toString()
        }
    }
}
