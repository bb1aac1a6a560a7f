/*
 * Builds the two calls of the API-info exchange: a POST to webapi/ whose form body asks
 * SYNO.API.Info to query every API, and a GET ping. Each call gets its service from the given
 * ConnectionManager and returns the Deferred without awaiting it.
 */
package com.zalvono.sylibx.webapi.api

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.retrofitConverter.ApiName
import com.zalvono.sylibx.webapi.retrofitConverter.Method
import com.zalvono.sylibx.webapi.retrofitConverter.NoDoubleQuoteParam
import com.zalvono.sylibx.webapi.retrofitConverter.Version
import com.zalvono.sylibx.webapi.vo.BaseVo

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

object ApiInfoWebApi {
	fun queryAllAsync(connectionManager: ConnectionManager): Deferred<ApiInfoVo> {
		// The URL path segment comes from connectionManager.getPath for the info API name, and the
		// body is a default ApiInfo.
		return connectionManager.createApiService(ApiInfoServices::class.java).queryAsync(connectionManager.getPath("SYNO.API.Info"))
	}

	fun pingAsync(connectionManager: ConnectionManager): Deferred<BaseVo<Void>> {
		return connectionManager.createApiService(ApiInfoServices::class.java).pingAsync()
	}

	private interface ApiInfoServices {
		@POST("webapi/{path}")
		fun queryAsync(@Path("path") path: String, @Body apiInfo: ApiInfo = ApiInfo()): Deferred<ApiInfoVo>

		@GET("webman/pingpong.cgi?quickconnect=true")
		fun pingAsync(): Deferred<BaseVo<Void>>
	}

	/**
	 * The annotations tell the body converter which fields become the api, method and version form
	 * fields, and that query is sent without added quotes.
	 */
	class ApiInfo {
		@ApiName val api: String = "SYNO.API.Info"
		@Method val method: String = "query"
		@Version val version: Int = 1
		@NoDoubleQuoteParam val query: String = "all"
	}

	/**
	 * The result maps each API name to its ApiVo.
	 */
	class ApiInfoVo : BaseVo<HashMap<String, ApiVo>>()
}
