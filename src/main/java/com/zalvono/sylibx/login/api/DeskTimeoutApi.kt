/*
 * Asks the server to check the desktop timeout with a form-encoded POST, version 1, at the path
 * the ConnectionManager has for this API name.
 */
package com.zalvono.sylibx.login.api

import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 這將檢查桌面逾時。
 */
object DeskTimeoutApi {
    private const val API_NAME = "SYNO.Core.Desktop.Timeout"
    private const val API_METHOD_CHECK = "check"

    fun checkAsync(connectionManager: ConnectionManager): Deferred<BaseVo<Void>> {
        val apiService = connectionManager.createApiService(Services::class.java)
        val path = connectionManager.getPath(API_NAME)
        // Only the path is passed; the Retrofit method is named getAsync, but its default method
        // field sends check.
        return  apiService.getAsync(path)
    }

    private interface Services {
        @FormUrlEncoded
        @POST("webapi/{path}")
        fun getAsync(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = API_METHOD_CHECK,
            @Field("version") version: Int = 1
        ): Deferred<BaseVo<Void>>
    }
}
