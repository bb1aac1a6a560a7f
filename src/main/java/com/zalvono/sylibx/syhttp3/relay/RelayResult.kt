package com.zalvono.sylibx.syhttp3.relay

import java.net.URL

/**
 * An address that answered a ping, with the connectivity kind it was reached by.
 */
class RelayResult(val realUrl: URL, val connectivity: Int) {

    companion object {
        const val CONNECTIVITY_NONE = 0
        const val CONNECTIVITY_LAN = 1
        const val CONNECTIVITY_FQDN = 2
        const val CONNECTIVITY_DDNS = 3
        const val CONNECTIVITY_WAN = 4
        /**
         * These numbers are stored in relay_record.connectivity, so renumbering changes the
         * meaning of saved rows.
         */
        const val CONNECTIVITY_RELAY = 6
        const val CONNECTIVITY_TUNNEL = 7
    }
}
