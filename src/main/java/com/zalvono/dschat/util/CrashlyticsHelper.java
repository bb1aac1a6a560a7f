/*
 * Connects Crashlytics through Fabric and reports logged errors to it. init disables the core kit
 * when UDCHelper reports it is not enabled, and is expected to run before logException.
 * logException sets the tag, the message and the throwable text as keys, then reports the
 * throwable.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsHelper {

    public static void init(@ApplicationContext Context context) {
        boolean disabled = !UDCHelper.isEnabled();

        CrashlyticsCore crashlyticsKit = new CrashlyticsCore.Builder().disabled(disabled).build();

        Fabric.with(context, new Crashlytics.Builder().core(crashlyticsKit).build());
    }

    public static void logException(String tag, String msg, @Nullable Throwable tr) {
        // Any exception from Crashlytics is swallowed, so logging never throws back into the
        // caller.
        try {
            Crashlytics.setString("tag", tag);
            Crashlytics.setString("msg", msg);
            if (tr != null) {
                Crashlytics.setString("throwable", tr.toString());
            } else {
                // When there is no throwable, a new NullException is reported so the tag and
                // message still reach Crashlytics.
                tr = new NullException();
            }
            Crashlytics.logException(tr);
        } catch (Exception ignored) {
        }
    }

    private static class NullException extends Exception {
    }
}
