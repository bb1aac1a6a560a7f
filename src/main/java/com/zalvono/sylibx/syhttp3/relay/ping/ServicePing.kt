/*
 * Declares a contract that turns a protocol, ip, port and connectivity value into a deferred task
 * yielding a RelayResult.
 */
package com.zalvono.sylibx.syhttp3.relay.ping

import com.zalvono.sylibx.syhttp3.relay.RelayResult
import java.util.concurrent.Callable

internal interface ServicePing {
    fun ping(
        protocol: String,
        ip: String,
        port: Int,
        connectivity: Int
    ): Callable<RelayResult>
}
