/*
 * Unchecked exception that SodiumUtil throws when a libsodium call or a size check fails.
 */
package com.zalvono.sylibx.pushutil.pair.exception

class SodiumException(msg: String) : RuntimeException(msg)
