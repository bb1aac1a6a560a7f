package com.zalvono.sylibx.synoactionsheet.util

import android.content.Context
import android.util.TypedValue

object ViewUtil {
    /**
     * Rounded to whole pixels, e.g. 4dp at density 2.75 gives 11.
     */
    fun convertDpToPixel(dp: Float, context: Context): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))

    /**
     * The system status bar height, 0 when the platform does not say.
     */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the resource does not exist, hence the > 0 check.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
