/*
 * Forwards push-service queries and start/stop requests to whatever provider
 * ServiceProviderHelper.sProvider holds at call time, answering UNKNOWN or false when none is set.
 * Start and stop use the application context and do nothing unless Util.isInMainProcess reports
 * the main process.
 */
package com.zalvono.sylibx.pushutil.common

import android.app.Activity
import android.content.Context
import com.zalvono.sylibx.pushutil.common.internal.ServiceProviderHelper
import com.zalvono.sylibx.pushutil.common.internal.Util

object PushUtil {
    @JvmStatic fun getServiceProviderType(): ServiceProviderType {
        val  provider = getProvider()
        return provider?.getServiceProviderType() ?: ServiceProviderType.UNKNOWN
    }

    @JvmStatic fun checkPushServiceAvailable(activity: Activity): Boolean {
        val provider = getProvider()
        return provider?.checkPushServiceAvailable(activity) ?: false
    }

    @JvmStatic fun startPushService(context: Context) {
        // Falls back to the given context when applicationContext is null.
        val pushContext = context.applicationContext ?: context
        if (!Util.isInMainProcess(pushContext)) return
        val provider = getProvider()
        provider?.startPushService(pushContext)
    }

    @JvmStatic fun stopPushService(context: Context) {
        val pushContext = context.applicationContext ?: context
        if (!Util.isInMainProcess(pushContext)) return
        val provider = getProvider()
        provider?.stopPushService(pushContext)
    }

    private fun getProvider(): ServiceProviderHelper.IfProvider? {
        return ServiceProviderHelper.sProvider
    }
}
