/*
 * Exception for when Bee is not supported by this app.
 */
package com.zalvono.sylibx.login.throwable

class BeeNotSupportException:
    Exception("Bee is not supported by this app") {
    companion object {
        const val BEE_UNIQUE_API_NAME = "SYNO.Bee.Available"
    }
}
