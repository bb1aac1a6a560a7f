package com.zalvono.dschat.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalvono.dschat.data.local.PreferencesHelper;

/**
 * Whether the app is drawn dark, from the dark_mode setting (an AppCompatDelegate night mode).
 */
public class DarkModeUtil {

    private DarkModeUtil() {
    }

    /** YES and NO are taken as set; any other mode follows the system night setting. */
    public static boolean useDarkMode(PreferencesHelper preferencesHelper, Context context) {
        int mode = preferencesHelper.getDarkMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        if (context == null) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
