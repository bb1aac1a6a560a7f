package com.zalvono.dschat.util

import android.content.Context
import com.zalvono.sylibx.gdprhelper.GDPRHelper

/**
 * Sets up the GDPR agreement library with this app's type (global, Firebase analytics).
 */
object ChatGDPRHelper {
    @JvmStatic
    fun init(context: Context) {
        // Passes the application context, so no activity is handed to the library.
        GDPRHelper.init(context.applicationContext, GDPRCommon.appType)
    }
}
