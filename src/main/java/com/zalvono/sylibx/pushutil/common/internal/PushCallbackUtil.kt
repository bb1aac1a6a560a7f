/*
 * Forwards token, message and error events to the callback that PushCallbackHelper.getCallback()
 * returns at call time; when that returns null, each event is dropped without notice.
 */
package com.zalvono.sylibx.pushutil.common.internal

import android.content.Context
import com.zalvono.sylibx.pushutil.common.PushCallbackHelper

/**
 * INTERNAL USE ONLY
 */
object PushCallbackUtil {
    fun onReceiveRegisterToken(context: Context, token: String) {
        callback?.onReceiveRegisterToken(context, token)
    }

    fun onReceiveMessage(message: String) {
        callback?.onReceiveMessage(message)
    }

    fun onErrorMessage(tag: String, message: String, tr: Throwable? = null) {
        callback?.onErrorMessage(tag, message, tr)
    }

    /**
     * This is a getter rather than a stored value, so a callback set or replaced later is used for
     * the next event.
     */
    private val callback: PushCallbackHelper.Callback?
        get() = PushCallbackHelper.getCallback()
}
