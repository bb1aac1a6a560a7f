/*
 * Answers device-class and screen-size questions. Tablet detection reads a boolean resource, so
 * the phone/tablet split follows whatever resource qualifiers set that value. Screen width and
 * height both go through one private size lookup and fall back to 0 when it gives nothing.
 */
package com.zalvono.sylibx.synoactionsheet.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

import com.zalvono.core.R

internal object DeviceUtil {
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.lib__large_screen)

    fun isMobile(context: Context): Boolean = !isTablet(context)

    /**
     * Returns null when the window service is not a WindowManager. Otherwise it reports the
     * display's real size through getRealSize.
     */
    private fun getScreenSize(context: Context): Point? =
        if (context.getSystemService(Context.WINDOW_SERVICE) !is WindowManager) {
            null
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            when {
                windowManager == null -> context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
                else -> {
                    val display = windowManager.defaultDisplay
                    val point = Point()
                    display.getRealSize(point)
                    point
                }
            }
        }

    /**
     * A result of 0 means no size could be read, so callers should treat 0 as unknown rather than
     * as a real width.
     */
    fun getScreenWidth(context: Context): Int = getScreenSize(context)?.x ?: 0

    fun getScreenHeight(context: Context): Int = getScreenSize(context)?.y ?: 0
}
