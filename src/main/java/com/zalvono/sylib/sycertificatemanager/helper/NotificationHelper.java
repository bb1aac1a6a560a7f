/*
 * Process-wide singleton that posts notifications built by callers, making sure on Android O and
 * later that the channel exists and the builder targets it before notify.
 */
package com.zalvono.sylib.sycertificatemanager.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalvono.sylib.sycertificatemanager.R;

/**
 * Posts the certificate notifications on their own channel.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "sycertificatemanager";
    private static NotificationHelper sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private NotificationHelper(Context context) {
        // Keeps the application context so the singleton does not hold an activity, falling back
        // to the given context when none is returned.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationHelper(context);
        }
        return sInstance;
    }

    public void showNotification(NotificationCompat.Builder builder, int id) {
        // getSystemService may return null, and then nothing is posted.
        if (mNotificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once, named after the not-trusted alert subject string.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.str_certificate_not_trust_alert_subject),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // On O and later a notification without a channel id is not shown.
            builder.setChannelId(CHANNEL_ID);
        }
        mNotificationManager.notify(id, builder.build());
    }
}
