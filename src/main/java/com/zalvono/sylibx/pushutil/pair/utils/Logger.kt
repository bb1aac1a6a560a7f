/*
 * Tags every message "PushPairHelper" and forwards debug and error logs, with an optional
 * throwable, to PushDebugLogger.
 */
package com.zalvono.sylibx.pushutil.pair.utils

import com.zalvono.sylibx.pushutil.common.PushDebugLogger

object Logger {
    private const val TAG = "PushPairHelper"

    fun d(log: String) {
        PushDebugLogger.log(TAG, log)
    }

    fun e(log: String, error: Throwable? = null) {
        PushDebugLogger.error(TAG, log, error)
    }
}
