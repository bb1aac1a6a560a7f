package com.zalvono.dschat.util;

import android.content.Context;
import android.util.Log;

import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;

/**
 * In-app updates. An update offered by the app store is downloaded in the background; when it is
 * ready a notification offers to restart, and its action (NotificationReceiver →
 * NotificationActionWorker / NotificationActionService) calls completeUpdate().
 *
 * This build has no app store client, so the store side is a stand-in that never offers an
 * update: checkUpdate() answers false and completeUpdate() finds nothing to install.
 */
public class AppUpdateManager {

    private static final String TAG = AppUpdateManager.class.getSimpleName();
    /** Id of the "update ready" notification, kept clear of the chat notification ids. */
    static final int NOTIFICATION_ID_UPDATE = 10116;

    /** What the app store tells about an update of this app. */
    interface UpdateSource {
        boolean isUpdateAvailable();

        boolean isUpdateDownloaded();

        void installDownloadedUpdate();
    }

    /** Stand-in for the store: nothing is ever offered or downloaded. */
    static final class NoStoreUpdateSource implements UpdateSource {
        @Override
        public boolean isUpdateAvailable() {
            return false;
        }

        @Override
        public boolean isUpdateDownloaded() {
            return false;
        }

        @Override
        public void installDownloadedUpdate() {
        }
    }

    private final Context mContext;
    private final PreferencesHelper mPreferencesHelper;
    private final NotificationHelper mNotificationHelper;
    private final UpdateSource mSource;

    public AppUpdateManager(Context context, PreferencesHelper preferencesHelper, NotificationHelper notificationHelper) {
        this(context, preferencesHelper, notificationHelper, new NoStoreUpdateSource());
    }

    AppUpdateManager(Context context, PreferencesHelper preferencesHelper, NotificationHelper notificationHelper,
                     UpdateSource source) {
        mContext = context;
        mPreferencesHelper = preferencesHelper;
        mNotificationHelper = notificationHelper;
        mSource = source;
    }

    /** True when the store offers a newer version; always false without a store. */
    public boolean checkUpdate() {
        try {
            return mSource.isUpdateAvailable();
        } catch (Exception e) {
            Log.e(TAG, "checkUpdate() failed: ", e);
            return false;
        }
    }

    /**
     * Installs a downloaded update (the app restarts) and removes the "update ready"
     * notification. Without a downloaded update only the notification is removed.
     */
    public void completeUpdate() {
        mNotificationHelper.clear(NOTIFICATION_ID_UPDATE, null);
        try {
            if (mSource.isUpdateDownloaded()) {
                mSource.installDownloadedUpdate();
            } else {
                Log.i(TAG, "completeUpdate(): no downloaded update");
            }
        } catch (Exception e) {
            Log.e(TAG, "completeUpdate() failed: ", e);
        }
    }
}
