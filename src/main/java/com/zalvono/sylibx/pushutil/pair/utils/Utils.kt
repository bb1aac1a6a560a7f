/*
 * Formats the installed app's version as a quoted "name-code" string, zero-padding the long
 * version code to at least three digits. A missing package yields "".
 */
package com.zalvono.sylibx.pushutil.pair.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max

object Utils {
    /*
     * Returns the number of digits of [this], ignoring the sign,
     * but at least [min].
     */
    fun Long.length(min: Int = 3): Int
            = max(if (this == 0L) 1 else 1 + log10(abs(this.toDouble())).toInt(), min)

    fun getAppVersion(context: Context): String {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val objectProvider = ObjectProvider
            val version = objectProvider.provideVersion(packageInfo)

            // Builds "%05d" for code 12345 or "%03d" for code 7, so name 2.1 with code 7 gives
            // "2.1-007", including the literal quotes.
            val format = "\"%s-%0${version.length()}d\""
            return String.format(format, objectProvider.provideVersionName(packageInfo), version)
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }
}
