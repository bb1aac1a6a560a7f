/*
 * Checks with the server whether a redirect URI is available for a given session, sending a
 * form-encoded POST under webapi/ at the path the ConnectionManager has registered for this API
 * name.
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
 * 檢查指定的 redirect URI 是否可用。
 */
object AuthRedirectUriApi {
    const val API_NAME = "SYNO.API.Auth.RedirectURI"
    private const val API_METHOD_CHECK = "check"

    data class CheckVo(
        @SerializedName("available")
        val available: Boolean = false,
        val code: Int?
    )

    fun checkAsync(connectionManager: ConnectionManager, session: String, redirectUri: String): Deferred<BaseVo<CheckVo>> {
        val apiService = connectionManager.createApiService(Services::class.java)
        /**
         * Named arguments leave api, method and version to the interface defaults, so the request
         * always goes out as method check, version 1, with only the path, session and URI supplied
         * here.
         */
        return apiService.checkAsync(path = connectionManager.getPath(API_NAME), session = session, redirectUri = redirectUri)
    }

    /**
     * createApiService turns this interface into the implementation used above.
     */
    interface Services {
        @FormUrlEncoded
        @POST("webapi/{path}")
        fun checkAsync(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = API_METHOD_CHECK,
            @Field("version") version: Int = 1,
            @Field("session") session: String,
            @Field("redirect_uri") redirectUri: String
        ): Deferred<BaseVo<CheckVo>>
    }
}
