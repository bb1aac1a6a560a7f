package com.zalvono.sylibx.pushutil.common

import android.content.Context
import android.util.Log

/**
 * Holds the callback that receives register tokens, messages and errors from the push service.
 */

object PushCallbackHelper {
    /**
     * Holds one callback; a later init replaces the earlier one, and it is null until init is
     * called.
     */
    private var sCallback: Callback? = null

    @JvmStatic
    fun init(callback: Callback) {
        sCallback = callback
    }

    fun getCallback(): Callback? {
        return sCallback
    }

    abstract class Callback {
        abstract fun onReceiveRegisterToken(context: Context, token: String)

        abstract fun onReceiveMessage(message: String)

        /**
         * Default only logs the error; subclasses may override to report it elsewhere.
         */
        open fun onErrorMessage(tag: String, message: String, tr: Throwable?) {
            Log.e(tag, message, tr)
        }
    }
}
