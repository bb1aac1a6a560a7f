/*
 * Writes debug and error messages to Logcat only while the shared showLog flag is true.
 */
package com.zalvono.sylibx.pushutil.common

import android.util.Log

object PushDebugLogger {
    var showLog = false

    fun log(tag: String, message: String) {
        if (!showLog) return
        Log.d(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        if (!showLog) return
        Log.e(tag, message, throwable)
    }
}
