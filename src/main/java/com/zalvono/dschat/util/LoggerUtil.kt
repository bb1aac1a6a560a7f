package com.zalvono.dschat.util

import android.content.Context
import android.util.Log
import com.zalvono.sylibx.applog.core.SyLog

object LoggerUtil {

    const val TAG = "Chat"

    @JvmStatic
    fun init(context: Context) {
        SyLog.init(context, TAG)
    }

    /**
     * Logs to both logcat and SyLog; the throwable is forwarded to SyLog only when present,
     * picking the matching overload.
     */
    @JvmStatic
    fun i(msg: String, e: Throwable? = null) {
        Log.i(TAG, msg, e)
        if (e != null) {
            SyLog.i(msg, e)
        } else {
            SyLog.i(msg)
        }
    }

    /**
     * Pass an exception/throwable object to log exceptions that are already handled by [try catch] block.
     * Don't provide [throwable] as a parameter if it is an exception that needs to be crash-ed or unexpected.
     * To log handled exceptions, we will have to pass a string parameter that describes the location or string of the exception in the code.
     *
     * Usage:
     * try { someKindOfCodeThatMightThrowException() } catch (e: Exception) { LoggerUtil.e("someKindOfCodeThatMightThrowException() failed") }
     * --don't-- LoggerUtil.e("someKindOfCodeThatMightThrowException() failed", e)
     *
     * try { someKindOfCodeThatMustThrowException() } catch (e: Exception) { throw e }
     * // OK // some kind of elements that you don't mind they crash or explicitly want them to crash like bad bitmap resources, etc
     * ++ do-- LoggerUtil.e("someKindOfCodeThatMightThrowException() failed", e)
     *
     * try { syncCallThatMightFail() } catch (e: Exception) { // log the exception by yourself to CrashlyticsUtil.logException() }
     */
    @JvmStatic
    fun e(msg: String, throwable: Throwable? = null) {
        // Every error is also sent to Crashlytics, with or without a throwable, before local
        // logging.
        CrashlyticsUtil.logException(msg, throwable)
        Log.e(TAG, msg, throwable)
        if (throwable != null) {
            SyLog.e(msg, throwable)
        } else {
            SyLog.e(msg)
        }
    }
}
