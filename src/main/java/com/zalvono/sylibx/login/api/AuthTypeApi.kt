/*
 * Fetches auth type information with a form-encoded POST, using the path from the API entry the
 * ConnectionManager holds for this name.
 */
package com.zalvono.sylibx.login.api

import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.util.ArrayList
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 取得 SYNO. API. Auth. Type 的相關資訊。
 */
object AuthTypeApi {
    private const val API_NAME = "SYNO.API.Auth.Type"
    private const val API_METHOD_GET = "get"

    fun getAsync(connectionManager: ConnectionManager) : Deferred<BaseVo<ArrayList<Void>>> {
        val apiService = connectionManager.createApiService(Services::class.java)
        // The path is read through getApi(...).path here, whereas the other APIs in this package
        // call getPath.
        val path = connectionManager.getApi(API_NAME).path
        return apiService.getAsync(path)
    }

    private interface Services {
        /**
         * Every field has a default and getAsync passes only the path, so account is always sent
         * empty and version is always 1.
         */
        @FormUrlEncoded
        @POST("webapi/{path}")
        fun getAsync(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = API_METHOD_GET,
            @Field("version") version: Int = 1,
            @Field("account") account: String = ""
        ): Deferred<BaseVo<ArrayList<Void>>>
    }
}
