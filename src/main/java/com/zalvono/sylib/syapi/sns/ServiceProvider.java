package com.zalvono.sylib.syapi.sns;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The push service a device registration id comes from; the values match
 * SnsRegisterRequest.SdkInfo.getInstance.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ServiceProvider.GCM, ServiceProvider.XIAOMI, ServiceProvider.GETUI})
public @interface ServiceProvider {
    // With SOURCE retention only lint checks these values; at run time they are plain ints.
    int GCM = 0;
    int XIAOMI = 1;
    int GETUI = 2;
}
