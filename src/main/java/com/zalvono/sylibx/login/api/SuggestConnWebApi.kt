/*
 * Asks the server whether the client should switch connections and which URL it suggests, via a
 * form-encoded POST at the path for this API name, method get, version 1.
 */
package com.zalvono.sylibx.login.api

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 取得是否需要變更連線，以及建議的連線 URL。
 */
object SuggestConnWebApi {
    const val API_NAME = "SYNO.SecureSignIn.AMFA.SuggestConn"
    private const val API_METHOD_GET = "get"

    /**
     * Both fields are nullable, so callers must handle a response that omits need_change or url.
     */
    data class SuggestConnVo(
        @SerializedName(value = "need_change")
        val needChange: Boolean?,
        val url: String?
    )

    /**
     * The Retrofit method has a different name, but its defaults send this API's name and the get
     * method.
     */
    fun getSuggestConnAsync(connectionManager: ConnectionManager) : Deferred<BaseVo<SuggestConnVo>>? {
        val service = connectionManager.createApiService(Services::class.java)
        return service.getGuestAccountAsync(connectionManager.getPath(API_NAME))
    }

    interface Services {
        @FormUrlEncoded
        @POST("webapi/{path}")
        fun getGuestAccountAsync(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = API_METHOD_GET,
            @Field("version") version: Int = 1
        ): Deferred<BaseVo<SuggestConnVo>>
    }
}
