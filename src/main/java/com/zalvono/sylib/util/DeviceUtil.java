/*
 * Tells tablets from phones by the configuration's smallest screen width: 600 dp or more counts as
 * a tablet.
 */
package com.zalvono.sylib.util;

import android.content.Context;

public class DeviceUtil {

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isMobile(Context context) {
        return !isTablet(context);
    }
}
