// Stand-in for Crashlytics (not served from Maven Central; the Fabric service is gone): only the members this app
// calls. The statics reach the kit passed to Fabric.with and do nothing before that.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void setString(String key, String value) {
        CrashlyticsCore core = core();
        if (core != null) {
            core.setString(key, value);
        }
    }

    public static void logException(Throwable throwable) {
        CrashlyticsCore core = core();
        if (core != null) {
            core.logException(throwable);
        }
    }

    private static CrashlyticsCore core() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        return kit == null ? null : kit.core;
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
