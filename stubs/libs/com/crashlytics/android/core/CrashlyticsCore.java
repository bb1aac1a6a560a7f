// Stand-in for Crashlytics' CrashlyticsCore (not served from Maven Central; the Fabric service is gone): only the
// members this app calls. It keeps the keys it is given and logs exceptions locally.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashlyticsCore extends Kit {

    private static final String TAG = "CrashlyticsCore";

    private final boolean disabled;
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void setString(String key, String value) {
        if (!disabled && key != null) {
            keys.put(key, value);
        }
    }

    /** Logs the exception with the keys set so far; a disabled core records nothing. */
    public void logException(Throwable throwable) {
        if (disabled || throwable == null) {
            return;
        }
        Map<String, String> snapshot;
        synchronized (keys) {
            snapshot = new LinkedHashMap<>(keys);
        }
        // Unlike Crashlytics, which sends non-fatal reports to its service, this stub only writes
        // the exception and its keys to the local log.
        Log.w(TAG, "Non-fatal exception " + snapshot, throwable);
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
