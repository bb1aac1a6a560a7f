/*
 * Keeps a context but swaps it for the application context as soon as one is available. get
 * retries the swap until it succeeds, then returns the cached value.
 */
package com.zalvono.sylibx.sycertificatemanager.share.util

import android.content.Context

class ContextHolder(context: Context) {
    private var mIsAppContext = false
    private var mContext: Context = appContext(context)

    fun get(): Context {
        return if (mIsAppContext) {
            mContext
        } else {
            mContext = appContext(mContext)
            mContext
        }
    }

    private fun appContext(context: Context): Context {
        val applicationContext = context.applicationContext

        return if (applicationContext != null) {
            // Once set, get stops retrying.
            mIsAppContext = true
            applicationContext
        } else {
            context
        }
    }
}
