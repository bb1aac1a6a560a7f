/*
 * Starts an asynchronous check call, version 1, on the desktop timeout web API and returns the
 * pending result as a Deferred.
 */
package com.zalvono.sylibx.login.api

import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.vo.BaseVo
import kotlinx.coroutines.Deferred

object CheckLinkWebApi {
    private const val API_NAME = "SYNO.Core.Desktop.Timeout"

    fun checkLinkAsync(connectionManager: ConnectionManager): Deferred<BaseVo<Void>> {
        val path = connectionManager.getPath(API_NAME)
        // apply exposes webApiService as a member, and the return inside it exits checkLinkAsync
        // itself.
        connectionManager.apply {
            return webApiService.genericRequestAsync(path, API_NAME, "check", 1)
        }
    }
}
