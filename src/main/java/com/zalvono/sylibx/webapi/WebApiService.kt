package com.zalvono.sylibx.webapi

import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Calls every ConnectionManager can make without a service of its own.
 */
interface WebApiService {

    /**
     * A method that takes no parameters and answers with success alone.
     */
    @FormUrlEncoded
    @POST("webapi/{path}")
    fun genericRequestAsync(
        @Path("path") path: String,
        @Field("api") api: String,
        @Field("method") method: String,
        @Field("version") version: Int,
    ): Deferred<BaseVo<Void>>
}
