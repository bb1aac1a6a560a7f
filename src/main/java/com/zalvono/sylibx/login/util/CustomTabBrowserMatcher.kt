/*
 * Accepts an AppAuth browser only when its descriptor asks for a custom tab and its package is in
 * a set built once at construction. That set holds the packages that both handle a plain https
 * view intent and resolve a custom tabs connection service. isCustomTabsIntentAvailable runs the
 * same scan and reports whether any such package exists.
 */
package com.zalvono.sylibx.login.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher

/**
 * Lets the sign-in page open only in a browser that supports custom tabs, so the result returns
 * to the app.
 */
class CustomTabBrowserMatcher(context: Context) : BrowserMatcher {

    /**
     * Computed once per matcher, so a browser installed or disabled afterwards is only seen by a
     * new matcher.
     */
    private val customTabPackages: Set<String> = getCustomTabPackages(context)

    override fun matches(descriptor: BrowserDescriptor): Boolean {
        return descriptor.useCustomTab && customTabPackages.contains(descriptor.packageName)
    }

    companion object {
        @JvmStatic
        fun isCustomTabsIntentAvailable(context: Context): Boolean = getCustomTabPackages(context).isNotEmpty()

        private fun getCustomTabPackages(context: Context): Set<String> {
            val pm = context.packageManager
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
            return pm.queryIntentActivities(browse, PackageManager.MATCH_ALL)
                .mapNotNull { it.activityInfo?.packageName }
                .filter { packageName ->
                    val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName)
                    pm.resolveService(service, 0) != null
                }
                .toSet()
        }
    }
}
