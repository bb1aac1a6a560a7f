/*
 * Fetches the server's encryption info with method getinfo, version 1, as a form-encoded POST at
 * the path registered for the encryption API. Two entry points share the same request:
 * getEncryptionAsync returns a Deferred for coroutine callers and getEncryptionCall returns a
 * Retrofit Call.
 */
package com.zalvono.sylibx.login.api

import com.zalvono.sylib.syapi.webapi.vos.response.EncryptionGetInfoResponseVo
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

object EncryptionWebApi {
    private const val API_NAME = "SYNO.API.Encryption"

    /**
     * Subclass that fixes BaseVo's type argument to the cipher data, so both service methods can
     * name a non-generic response type.
     */
    class EncryptionResponseVo : BaseVo<EncryptionGetInfoResponseVo.CipherDataVo>()

    /**
     * When Suspend is preferred;
     * returns a Deferred.
     */

    fun getEncryptionAsync(connectionManager: ConnectionManager) : Deferred<EncryptionResponseVo> {
        val services = connectionManager.createApiService(EncryptionServices::class.java)
        return services.getEncryptionAsync(connectionManager.getPath(API_NAME))
    }

    fun getEncryptionCall(connectionManager: ConnectionManager): Call<EncryptionResponseVo> {
        val services = connectionManager.createApiService(EncryptionServices::class.java)
        return services.getEncryptionCall(connectionManager.getPath(API_NAME))
    }

    /**
     * The two methods differ only in return type and repeat the same defaults, so a change to
     * method or version must be made in both.
     */
    private interface EncryptionServices {
        @FormUrlEncoded
        @POST("webapi/{path}")
        fun getEncryptionAsync(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = "getinfo",
            @Field("version") version : Int = 1
        ): Deferred<EncryptionResponseVo>

        @FormUrlEncoded
        @POST("webapi/{path}")
        fun getEncryptionCall(
            @Path("path") path: String,
            @Field("api") api: String = API_NAME,
            @Field("method") method: String = "getinfo",
            @Field("version") version : Int = 1
        ): Call<EncryptionResponseVo>
    }
}
