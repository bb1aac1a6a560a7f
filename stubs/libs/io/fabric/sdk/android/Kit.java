// Stand-in for Fabric's Kit (not served from Maven Central): only what this app's Crashlytics calls need.
package io.fabric.sdk.android;

import android.content.Context;

/** A component started by Fabric.with; it gets the application context. */
public abstract class Kit {

    private Context context;

    void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected Context getContext() {
        return context;
    }
}
