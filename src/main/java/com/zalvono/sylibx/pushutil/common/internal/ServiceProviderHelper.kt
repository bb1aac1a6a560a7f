/*
 * Holds the one push-service provider the library calls through, set with setupProvider, and
 * declares the interface that provider implements.
 */
package com.zalvono.sylibx.pushutil.common.internal

import android.app.Activity
import android.content.Context
import com.zalvono.sylibx.pushutil.common.ServiceProviderType

/**
 * INTERNAL USE ONLY
 */
object ServiceProviderHelper {
    const val AUTHORITY_SUFFIX = ".sylibx.pushutil.serviceprovider.initprovider"

    /**
     * Stays null until setupProvider runs; each later call replaces the provider stored before it.
     */
    var sProvider: IfProvider? = null
        private set

    fun setupProvider(provider: IfProvider) {
        sProvider = provider
    }

    interface IfProvider {
        fun getServiceProviderType(): ServiceProviderType

        fun checkPushServiceAvailable(activity: Activity): Boolean
        fun startPushService(context: Context)
        fun stopPushService(context: Context)
    }
}
