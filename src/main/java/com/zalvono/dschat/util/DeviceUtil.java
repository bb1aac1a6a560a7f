package com.zalvono.dschat.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.zalvono.dschat.R;

/**
 * Tablet/phone layout choice and screen facts. Tablet means the sw600dp resources are in use, the
 * same flag the layouts switch on.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.large_screen);
    }

    public static boolean isMobile(Context context) {
        return !isTablet(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Locks the screen to its current orientation (e.g. while uploading or recording), or gives
     * the orientation back to the sensor and user settings.
     */
    public static void setLockDeviceRotation(boolean lock, Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(lock
                ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
