package com.zalvono.sylibx.syhttp3.relay

import java.io.IOException

/**
 * A QuickConnect id could not be resolved. errno is the relay service's error number, or one of
 * the local values below when the service itself gave no answer.
 */
class RelayException(val errno: Int, message: String? = null, cause: Throwable? = null) :
    IOException(message ?: "relay errno $errno", cause) {

    companion object {
        /**
         * The negative values are raised locally when the service gives no usable answer. The
         * positive ones are errno values carried in the service's reply.
         */
        const val ERRNO_SERVICE_UNREACHABLE = -1
        const val ERRNO_NO_REACHABLE_ADDRESS = -2
        const val ERRNO_ID_NOT_FOUND = 4
        const val ERRNO_TUNNEL_DISABLED = 19
    }
}
