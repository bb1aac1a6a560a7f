package com.zalvono.sylibx.applog.ui;

import android.content.Context;
import android.content.Intent;

import com.zalvono.sylibx.applog.core.SyLog;
import com.zalvono.sylibx.applog.ui.data.InfoSection;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Entry to the app-log screen (AppLogActivity) and its on/off setting.
 */
public class SyLogUi {

    static final String EXTRA_SECTIONS = "applog_sections";

    public static boolean isLogSettingEnabled() {
        return SyLog.isEnabled();
    }

    public static void setSettingEnabled(boolean enabled) {
        SyLog.setEnabled(enabled);
    }

    /**
     * The screen shows the given sections above the log switch and sends them along with shared
     * logs.
     */
    public static Intent getLaunchSettingIntent(Context context, InfoSection... sections) {
        Intent intent = new Intent(context, AppLogActivity.class);
        intent.putExtra(EXTRA_SECTIONS, new ArrayList<>(Arrays.asList(sections)));
        return intent;
    }
}
