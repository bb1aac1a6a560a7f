/*
 * Common base for response objects, exposing a read-only success flag.
 */
package com.zalvono.sylibx.pushutil.pair.vos

open class BaseVo {
    var success = false
        private set
}
