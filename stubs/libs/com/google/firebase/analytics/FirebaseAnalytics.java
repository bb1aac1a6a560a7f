// Stand-in for Firebase Analytics (an outside service): only the members this app calls. Events are
// written to the log while collection is enabled and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private boolean mEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            Log.d(TAG, name + " " + params);
        }
    }
}
