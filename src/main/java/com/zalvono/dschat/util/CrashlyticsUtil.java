package com.zalvono.dschat.util;

import androidx.annotation.Nullable;

import com.zalvono.dschat.App;

/**
 * App-wide crash reporting entry; the reporting itself is CrashlyticsHelper's. Reports are sent
 * only when analytics is enabled (UDCHelper), which App initialises first.
 */
public class CrashlyticsUtil {

    private static final String TAG = "DSChat";
    private static volatile boolean sInitialized;

    private CrashlyticsUtil() {
    }

    public static void init() {
        CrashlyticsHelper.init(App.getContext());
        sInitialized = true;
    }

    /** Records a handled error; before init() it is dropped. */
    public static void logException(String msg, @Nullable Throwable throwable) {
        if (!sInitialized) {
            return;
        }
        CrashlyticsHelper.logException(TAG, msg, throwable);
    }
}
