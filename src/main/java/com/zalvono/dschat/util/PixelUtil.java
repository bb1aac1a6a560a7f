package com.zalvono.dschat.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and size limits that depend on the screen.
 */
public class PixelUtil {

    private PixelUtil() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi over 160 gives the scale. For example, 10dp at 480dpi is 10 * 3 = 30px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is the inverse of convertDpToPixel: 30px at 480dpi gives 10dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Widest a user name may get in a row so the time and badges beside it stay visible: half of
     * the screen width, or a third for compact rows (search results, comments, reminders).
     */
    public static int getNameViewMaxWidth(Context context, boolean compact) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division rounds down. A 1080px-wide screen gives 540, or 360 when compact.
        return compact ? screenWidth / 3 : screenWidth / 2;
    }
}
