/*
 * Job service that handles push-related work in the background under three actions: storing a new
 * messaging token and pairing, turning a received push payload into a notification, and clearing
 * the held notification list. The static helpers build an intent with the action and extras and
 * enqueue it, and onHandleWork later dispatches on that action. Message handling parses the JSON
 * with Gson and passes the result to the base class's handleReceivedMessage. The delete intent it
 * supplies broadcasts to GcmNotificationReceiver when the notification is dismissed.
 */
package com.zalvono.dschat.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.service.PushJobIntentService;
import com.zalvono.dschat.data.service.SyncService;
import com.zalvono.dschat.data.vo.chat.NotificationVo;
import com.zalvono.dschat.receiver.GcmNotificationReceiver;
import com.zalvono.dschat.util.LogUtil;

import java.util.UUID;

import javax.inject.Inject;

public class GcmTaskJobIntentService extends PushJobIntentService {
    private static final String TAG = "GcmTaskJobIntentService";

    private static final String ACTION__FCM_REGISTER = "ACTION__FCM_REGISTER";
    private static final String ACTION__MESSAGE_RECEIVED = "ACTION__MESSAGE_RECEIVED";
    private static final String ACTION__RESET_NOTIFICATIONS = "ACTION__RESET_NOTIFICATIONS";

    private static final String EXTRA__TOKEN = "EXTRA__TOKEN";
    private static final String EXTRA__FROM = "EXTRA__FROM";
    private static final String EXTRA__DATA = "EXTRA__DATA";

    /**
     * Hides the base class's protected constant of the same value.
     */
    public static final String PUSH_KEY__MSG = "msg";
    private static final String PUSH_KEY__APS = "aps";
    private static final String PUSH_KEY__EXTRA = "extra_data";

    public static void generateRegisterIntent(Context context, String token) {
        Intent intent = new Intent(context, GcmTaskJobIntentService.class);
        intent.setAction(ACTION__FCM_REGISTER);
        intent.putExtra(EXTRA__TOKEN, token);
        // All three helpers use job id 10111, since JobIntentService expects a single job id per
        // service class, so any new helper must reuse it.
        enqueueWork(context, GcmTaskJobIntentService.class, 10111, intent);
    }

    public static void generateMessageIntent(Context context, String from, String data) {
        Intent intent = new Intent(context, GcmTaskJobIntentService.class);
        intent.setAction(ACTION__MESSAGE_RECEIVED);
        intent.putExtra(EXTRA__FROM, from);
        intent.putExtra(EXTRA__DATA, data);
        enqueueWork(context, GcmTaskJobIntentService.class, 10111, intent);
    }

    public static void resetNotifications(Context context) {
        Intent intent = new Intent(context, GcmTaskJobIntentService.class);
        intent.setAction(ACTION__RESET_NOTIFICATIONS);
        enqueueWork(context, GcmTaskJobIntentService.class, 10111, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        App.getInstance(this).getPushComponent().inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case ACTION__FCM_REGISTER:
                // The old token is read before setFCMToken overwrites it, because the comparison
                // below needs the previous value. An empty new token returns before anything is
                // stored.
                String oldToken = preferencesHelper.getFCMToken();
                String newToken = intent.getStringExtra(EXTRA__TOKEN);
                if (TextUtils.isEmpty(newToken)) {
                    LogUtil.e(TAG, "newFcmToken is null", null);
                    return;
                }
                preferencesHelper.setFCMToken(newToken);

                if (!TextUtils.isEmpty(oldToken) && oldToken.equals(newToken)) {
                    // do pair if fcm token does not change
                    SyncService.pair(this);

                } else {
                    // do initpair if there was no token before or it changed
                    SyncService.initPair(this);
                }
                break;
            case ACTION__MESSAGE_RECEIVED:
                // A message intent without EXTRA__DATA does nothing. Malformed JSON becomes null
                // instead, and handleReceivedMessage treats null as a reason to return without
                // notifying.
                if (intent.getStringExtra(EXTRA__DATA) == null) {
                    return;
                }

                String message = intent.getStringExtra(EXTRA__DATA);
                NotificationVo notificationVo;
                try {
                    notificationVo = gson.fromJson(message, NotificationVo.class);
                } catch (JsonParseException e) {
                    notificationVo = null;
                }

                handleReceivedMessage(notificationVo);

                break;
            case ACTION__RESET_NOTIFICATIONS:
                // After clearing, control falls into default, which only breaks.
                super.clearNotification();
            default:
                break;
        }
    }

    @Override
    protected PendingIntent getDeleteIntent() {
        // GcmNotificationReceiver receives this action string. A random request code with
        // FLAG_CANCEL_CURRENT gives each notification its own delete PendingIntent.
        Intent deleteIntent = new Intent(this, GcmNotificationReceiver.class);
        deleteIntent.setAction("com.zalvono.dschat.receiver.GcmNotificationReceiver.action");
        return PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * These fields hide the base class's fields of the same names. Code in PushJobIntentService
     * reads its own copies, so both sets must be injected.
     */
    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    Gson gson;
}
