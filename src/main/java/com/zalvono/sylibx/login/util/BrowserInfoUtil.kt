package com.zalvono.sylibx.login.util

import android.content.Context
import android.content.pm.PackageManager

object BrowserInfoUtil {
    private const val CHROME_PACKAGE = "com.android.chrome"

    /**
     * Whether Chrome is installed and enabled; app links opened from a custom tab come back to the
     * app only through it.
     */
    @JvmStatic
    fun isChromeAvailable(context: Context): Boolean {
        return try {
            // A Chrome that is installed but disabled counts as unavailable. A missing one throws
            // NameNotFoundException.
            context.packageManager.getApplicationInfo(CHROME_PACKAGE, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
