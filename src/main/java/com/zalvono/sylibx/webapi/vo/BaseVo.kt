package com.zalvono.sylibx.webapi.vo

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException

/**
 * The envelope of every web API reply: {"success":true,"data":{...}} or
 * {"success":false,"error":{"code":105}}.
 */
open class BaseVo<T> {
    @SerializedName("success")
    var success: Boolean = false
        private set

    @SerializedName("data")
    private var mData: T? = null

    @SerializedName("error")
    var error: ErrorVo? = null
        private set

    /**
     * Throws WebApiException(WEBAPI_EMPTY_VO) when the reply had no data.
     */
    val data: T
        get() = mData ?: throw WebApiException(WebApiErrorCode.WEBAPI_EMPTY_VO)

    val dataOrNull: T?
        get() = mData

    class ErrorVo {
        @SerializedName("code")
        var code: Int = 0
            private set
    }
}
