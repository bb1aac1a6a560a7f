package com.zalvono.sylibx.gdprhelper;

import androidx.annotation.StringRes;

/**
 * Which terms the agreement dialog shows (global or China) and the name of the usage-data
 * collection provider named in the data-collection question.
 */
public class AppType {

    public static final int REGION_GLOBAL = 0;
    public static final int REGION_CHINA = 1;

    private final int mRegion;
    @StringRes
    private final int mUdcProviderResId;

    private AppType(int region, @StringRes int udcProviderResId) {
        mRegion = region;
        mUdcProviderResId = udcProviderResId;
    }

    public static AppType global(@StringRes int udcProviderResId) {
        return new AppType(REGION_GLOBAL, udcProviderResId);
    }

    public static AppType china(@StringRes int udcProviderResId) {
        return new AppType(REGION_CHINA, udcProviderResId);
    }

    public boolean isChina() {
        return mRegion == REGION_CHINA;
    }

    @StringRes
    public int getUdcProviderResId() {
        return mUdcProviderResId;
    }
}
