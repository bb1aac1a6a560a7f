/*
 * Handles three actions on the service's worker thread: fetching and storing a GCM registration
 * token, turning a received push payload into one grouped inbox notification, and clearing the
 * accumulated notification list. The static factory methods build the intents that select each
 * action. Every posted notification carries the reset intent as its delete intent. The injected
 * notifications list is the state these actions share: each message is prepended, the list is
 * sorted newest first, and the whole list is drawn again under one notification ID.
 */
package com.zalvono.dschat.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.SodiumException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SodiumHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.service.SyncService;
import com.zalvono.dschat.data.vo.chat.NotificationVo;
import com.zalvono.dschat.data.vo.chat.SasEncryptVo;
import com.zalvono.dschat.ui.activity.MainActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class GcmTaskIntentService extends IntentService {

    private static final String TAG = GcmTaskIntentService.class.getSimpleName();

    /**
     * These action strings are private, so intents for this service have to come from the static
     * factory methods below.
     */
    private static final String ACTION__GCM_REGISTER = "ACTION__GCM_REGISTER";
    private static final String ACTION__MESSAGE_RECEIVED = "ACTION__MESSAGE_RECEIVED";
    private static final String ACTION__RESET_NOTIFICATIONS = "ACTION__RESET_NOTIFICATIONS";

    private static final String EXTRA__FROM = "EXTRA__FROM";
    private static final String EXTRA__DATA = "EXTRA__DATA";

    private static final String PUSH_KEY__APS = "aps";
    private static final String PUSH_KEY__EXTRA = "extra_data";
    /**
     * Only this key of the push Bundle is read; its value is JSON for a NotificationVo.
     */
    private static final String PUSH_KEY__MSG = "msg";

    @Inject
    PreferencesHelper preferencesHelper;
    @Inject Gson gson;
    /**
     * Every message shown in the current inbox notification, kept newest first; only the reset
     * action clears it.
     */
    @Inject List<NotificationVo> notifications;

    public static Intent generateRegisterIntent(Context context) {
        Intent intent = new Intent(context, GcmTaskIntentService.class);
        intent.setAction(ACTION__GCM_REGISTER);
        return intent;
    }

    public static Intent generateMessageIntent(Context context, String from, Bundle data) {
        Intent intent = new Intent(context, GcmTaskIntentService.class);
        intent.setAction(ACTION__MESSAGE_RECEIVED);
        intent.putExtra(EXTRA__FROM, from);
        intent.putExtra(EXTRA__DATA, data);
        return intent;
    }

    /**
     * Used as the notification's delete intent, so dismissing the notification empties the list
     * and the next message starts counting from one again.
     */
    public static Intent resetNotifications(Context context) {
        Intent intent = new Intent(context, GcmTaskIntentService.class);
        intent.setAction(ACTION__RESET_NOTIFICATIONS);
        return intent;
    }

    public GcmTaskIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injecting in onCreate sets the fields before onHandleIntent first runs for any intent.
        App.getInstance(this).getPushComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        // TextUtils.isEmpty also catches a null action, which the string switch below would throw
        // on. A missing action fetches the token but does not start SyncService.
        if (TextUtils.isEmpty(action)) {
            triggerToLoadPushNotificationToken();
        } else {
            switch (action) {
                case ACTION__GCM_REGISTER:
                    triggerToLoadPushNotificationToken();
                    // Runs after the token attempt even when that attempt failed, because the
                    // IOException is caught inside it.
                    SyncService.init(this);
                    break;
                case ACTION__MESSAGE_RECEIVED:
                    final String from = intent.getStringExtra(EXTRA__FROM);
                    final Bundle data = intent.getBundleExtra(EXTRA__DATA);
                    handleReceivedMessage(from, data);
                    break;
                case ACTION__RESET_NOTIFICATIONS:
                    notifications.clear();
                    break;
            }
        }
    }

    private void triggerToLoadPushNotificationToken() {
        InstanceID instanceID;
        String registrationToken;
        try {
            instanceID = InstanceID.getInstance(this);
            // getToken blocks on network I/O, which is allowed here because onHandleIntent runs
            // off the main thread.
            registrationToken = instanceID.getToken(
                    getString(R.string.gcm_defaultSenderId), "GCM", null);

            Log.e(TAG, "GCM Registration Token received");
            preferencesHelper.setRegistrationId(registrationToken);
        } catch (IOException ioe) {
            // On failure the previously stored registration ID is left unchanged.
            ioe.printStackTrace();
        }
    }

    private void handleReceivedMessage(String from, Bundle data) {
        // Show notification when activity is not in foreground
        if (!App.getInstance(this).isForeground()) {

            // Data without the msg key, or whose msg JSON fails to parse, produces no
            // notification.
            if (data.containsKey(PUSH_KEY__MSG)) {
                NotificationVo notificationVo;
                try {
                    notificationVo = gson.fromJson(data.getString(PUSH_KEY__MSG), NotificationVo.class);
                } catch (JsonParseException e) {
                    return;
                }
                // rawData is the fallback text. It stays the message when no shared key is stored,
                // no encrypted payload is present, or decryption fails or returns null.
                String msg = notificationVo.rawData;
                String encryptedStr = notificationVo.encryptedData;
                String sharedKeyEncoded = preferencesHelper.getSasShareKey();
                // With no stored shared key, a key exchange is started and this message is shown
                // with its rawData.
                if(TextUtils.isEmpty(sharedKeyEncoded)){
                    SyncService.exchangeKeyWithSas(this);
                } else if (!TextUtils.isEmpty(encryptedStr)) {
                    //try decrypt message
                    byte[] encrypted = Base64.decode(encryptedStr.getBytes(), Base64.NO_WRAP);
                    // encryptedData is Base64 of UTF-8 JSON for a SasEncryptVo. That object
                    // supplies the function, ciphertext and nonce, which go to SodiumHelper
                    // together with the stored encoded key.
                    String sasEncryptVoStr = new String(encrypted, StandardCharsets.UTF_8);
                    SasEncryptVo sasEncryptVo = gson.fromJson(sasEncryptVoStr, SasEncryptVo.class);
                    SodiumHelper sodiumHelper = new SodiumHelper();
                    try{
                        String decryptedMsg = sodiumHelper.decryptNotification(sasEncryptVo.function, sasEncryptVo.ciphertext, sasEncryptVo.nonce, sharedKeyEncoded);
                        if(decryptedMsg != null){
                            msg = decryptedMsg;
                        }
                    }catch (SodiumException e) {
                        Log.e(TAG, "decrypt notification fail: ", e);
                        // A decryption failure also starts a key exchange, and the notification
                        // still shows rawData.
                        SyncService.exchangeKeyWithSas(this);
                    }
                }
                notificationVo.message = msg;
                notifications.add(0, notificationVo);
                Collections.sort(notifications, new Comparator<NotificationVo>() {
                    @Override
                    public int compare(NotificationVo n1, NotificationVo n2) {
                        // Orders by descending timestamp. For timestamps 100 and 250,
                        // compare(item100, item250) returns 250 - 100 = 150 > 0, so the 250 item
                        // comes first. Entries without extraData sort after entries with it, and
                        // two such entries compare equal.
                        if (n1.extraData != null && n2.extraData != null) {
                            return (int) (n2.extraData.timestamp - n1.extraData.timestamp);
                        } else {
                            return Boolean.compare(n1.extraData == null, n2.extraData == null);
                        }
                    }
                });
                // After sorting, index 0 may not be the message just received if its timestamp is
                // older than another entry's or it has no extraData.
                NotificationVo notificationCurrent = notifications.get(0);

                String message = notificationCurrent.message;
                NotificationVo.ExtraDataVo extraData = notificationCurrent.extraData;
                Log.d(TAG, "received message");

                // The count covers every accumulated notification; for example, three messages
                // since the last reset format num_new_message with 3.
                String title = String.format(
                        Locale.getDefault(),
                        getString(R.string.num_new_message),
                        notifications.size());

                Intent resultIntent = new Intent(this, MainActivity.class);
                // SINGLE_TOP lets an existing MainActivity at the top of the stack receive these
                // extras through onNewIntent instead of a new instance being created.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //put data to intent
                if (extraData != null) {
                    MyAccount myAccount = preferencesHelper.getAccount();
                    resultIntent.putExtra("account", myAccount);
                    resultIntent.putExtra("channelId", extraData.channelId);
                    resultIntent.putExtra("postId", extraData.postId);
                    resultIntent.putExtra("threadId", extraData.threadId);
                }
                // Creates the PendingIntent
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        this,
                        1024,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(resultPendingIntent)
                        .setDeleteIntent(deleteIntent());

                // The light pattern is 500 ms on and 2000 ms off.
                if (preferencesHelper.getNotificationLight()) {
                    builder.setLights(4, 500, 2000);
                }

                // add summary
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                // Each accumulated message becomes one line of the expanded view, newest first.
                for (NotificationVo notification : notifications) {
                    inboxStyle.addLine(notification.message);
                }

                inboxStyle.setBigContentTitle(title);
                builder.setStyle(inboxStyle);

                // Build a new notification and add all the existing notifications
                Notification notification = builder.build();
                // Auto-cancel removes the notification on tap. The list is reset through the
                // delete intent when the user dismisses the notification.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                if (preferencesHelper.getNotificationVibration()) {
                    // Vibration and sound are OR-ed into defaults separately, so each preference
                    // works on its own.
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if (preferencesHelper.getNotificationSound()) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }

                if (preferencesHelper.getNotificationScreen()) {
                    PowerManager pm = (PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE);
                    // The wake lock is taken only when the screen is off. acquire(5000) releases
                    // it automatically after five seconds, so no release call follows.
                    final boolean isScreenOn = pm.isScreenOn();
                    if (!isScreenOn) {
                        PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK), "MyLock");
                        wl.acquire(5000);
                    }
                }

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Reusing ID 1024 replaces the previous notification, so one notification always
                // represents the whole list.
                nm.notify(1024, notification);
            }
        }
    }

    private PendingIntent deleteIntent() {
        Intent delete = resetNotifications(this);
        // The reset intent carries no extras, so a matching pending intent that already exists
        // behaves the same when it is reused.
        return PendingIntent.getService(this, 0, delete, 0);
    }

}
