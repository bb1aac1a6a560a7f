package com.zalvono.dschat.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.NotificationContent;
import com.zalvono.dschat.data.local.NotificationGroup;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.receiver.NotificationReceiver;

/**
 * In-app updates. An update offered by the app store is downloaded in the background; when it is
 * ready a notification offers to restart, and its action (NotificationReceiver →
 * NotificationActionWorker / NotificationActionService) calls completeUpdate().
 *
 * This build has no app store client, so the store side is a stand-in that offers nothing unless a
 * test asks it to.
 */
public class AppUpdateManager {

    private static final String TAG = AppUpdateManager.class.getSimpleName();

    /** What the app store tells about an update of this app. */
    interface UpdateSource {
        boolean isUpdateAvailable();

        /** Starts the download of the offered update; onDownloaded runs once it is in. */
        void startDownload(Runnable onDownloaded);

        boolean isUpdateDownloaded();

        void installDownloadedUpdate();
    }

    /**
     * Stand-in for the store: offers nothing until a test calls offer(), and a started download
     * is in only when a test calls finishDownload().
     */
    public static final class StoreStandIn implements UpdateSource {
        private boolean mOffered;
        private boolean mDownloaded;
        private boolean mInstalled;
        /**
         * Holds the callback of the latest startDownload(). A later call replaces it, so only the
         * newest callback runs.
         */
        private Runnable mOnDownloaded;

        public synchronized void offer() {
            mOffered = true;
        }

        /**
         * The callback is taken and cleared under the lock but run outside it, so it can call back
         * into this object. It runs at most once per startDownload(). The state counts as
         * downloaded only if a download was pending at this call.
         */
        public void finishDownload() {
            Runnable onDownloaded;
            synchronized (this) {
                onDownloaded = mOnDownloaded;
                mOnDownloaded = null;
                mDownloaded = onDownloaded != null;
            }
            if (onDownloaded != null) {
                onDownloaded.run();
            }
        }

        public synchronized boolean isInstalled() {
            return mInstalled;
        }

        @Override
        public synchronized boolean isUpdateAvailable() {
            // Once installed, nothing counts as offered or downloaded any more.
            return mOffered && !mInstalled;
        }

        @Override
        public synchronized void startDownload(Runnable onDownloaded) {
            mOnDownloaded = onDownloaded;
        }

        @Override
        public synchronized boolean isUpdateDownloaded() {
            return mDownloaded && !mInstalled;
        }

        @Override
        public synchronized void installDownloadedUpdate() {
            mInstalled = true;
        }
    }

    private final Context mContext;
    private final PreferencesHelper mPreferencesHelper;
    private final NotificationHelper mNotificationHelper;
    private final UpdateSource mSource;

    public AppUpdateManager(Context context, PreferencesHelper preferencesHelper, NotificationHelper notificationHelper) {
        // The public constructor always uses StoreStandIn. Another UpdateSource can only come
        // through the package-private constructor.
        this(context, preferencesHelper, notificationHelper, new StoreStandIn());
    }

    AppUpdateManager(Context context, PreferencesHelper preferencesHelper, NotificationHelper notificationHelper,
                     UpdateSource source) {
        mContext = context;
        mPreferencesHelper = preferencesHelper;
        mNotificationHelper = notificationHelper;
        mSource = source;
    }

    /** True when the store offers a newer version. */
    public boolean checkUpdate() {
        // Any failure of the source counts as "no update", so callers never see an exception.
        try {
            return mSource.isUpdateAvailable();
        } catch (Exception e) {
            Log.e(TAG, "checkUpdate() failed: ", e);
            return false;
        }
    }

    /** Downloads the offered update, then shows the "update ready" notification. */
    public void downloadUpdate() {
        try {
            // showUpdateReady runs on whatever thread the source calls onDownloaded from. With
            // StoreStandIn, that is the thread calling finishDownload().
            mSource.startDownload(this::showUpdateReady);
        } catch (Exception e) {
            Log.e(TAG, "downloadUpdate() failed: ", e);
        }
    }

    private void showUpdateReady() {
        Intent intent = new Intent(mContext, NotificationReceiver.class)
                .setAction(NotificationReceiver.ACTION_COMPLETE_UPDATE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every update-ready
        // notification. FLAG_IMMUTABLE is set because nothing fills the intent in later, and
        // Android 12 requires a mutability flag.
        PendingIntent install = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationContent content = new NotificationContent(mContext.getString(R.string.update_ready),
                mContext.getString(R.string.update_ready_content), null);
        NotificationCompat.Builder builder = NotificationHelper.newNotificationBuilder(mContext, content,
                NotificationGroup.getEMPTY())
                .addAction(0, mContext.getString(R.string.update_restart), install);
        // completeUpdate() clears this same id, and showing it again replaces the earlier
        // notification.
        mNotificationHelper.showNotification(builder, NotificationHelper.COMPLETE_UPDATE_NOTIFICATION_ID, null);
    }

    /**
     * Installs a downloaded update (the app restarts) and removes the "update ready"
     * notification. Without a downloaded update only the notification is removed.
     */
    public void completeUpdate() {
        // The notification is cleared before the source is asked, so it goes away even if the
        // install check throws.
        mNotificationHelper.clear(NotificationHelper.COMPLETE_UPDATE_NOTIFICATION_ID, null);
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
