/*
 * Abstract base for push job services that turns each received push payload into one summary
 * notification listing every message held since the last reset. A subclass's onHandleWork calls
 * handleReceivedMessage. That method picks the text, decrypted with the stored shared key when
 * possible and raw otherwise. It then prepends the payload to the injected list, sorts the list
 * newest first and passes an inbox-style builder to NotificationHelper. clearNotification empties
 * that list, and the subclass supplies the delete intent. All fields are injected in onCreate and
 * must be set before any work runs.
 */
package com.zalvono.dschat.data.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.SodiumException;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SodiumHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.vo.chat.NotificationVo;
import com.zalvono.dschat.data.vo.chat.SasEncryptVo;
import com.zalvono.dschat.ui.activity.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

public abstract class PushJobIntentService extends JobIntentService {
    private static final String TAG = "PushJobIntentService";
    protected static final String PUSH_KEY__MSG = "msg";

    @Override
    public void onCreate() {
        super.onCreate();

        App.getInstance(this).getPushComponent().inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // already handled in subclass
    }

    /*
     * Watch out: this function won't be executed if at foreground
     */
    protected void handleReceivedMessage(NotificationVo notificationVo) {
        MyAccount myAccount = preferencesHelper.getAccount();
        // Nothing is shown or added to the list when no account is stored or when the payload is
        // null (a subclass passes null after a parse failure).
        if (App.getInstance(this).isForeground() || myAccount == null || notificationVo == null) {
            return;
        }

        String msg = notificationVo.rawData;

        String sasEncryptedMsg = notificationVo.encryptedData;

        String sharedKey = preferencesHelper.getSasShareKey();

        // Decryption needs both a stored shared key and an encrypted payload. If either is empty,
        // the else branch requests a new key exchange and the raw text is shown.
        if (!TextUtils.isEmpty(sharedKey) && !TextUtils.isEmpty(sasEncryptedMsg)) {
            if (!TextUtils.isEmpty(sasEncryptedMsg)) {
                // The encrypted field is Base64 without line wraps. Decoded as UTF-8, it is a JSON
                // object whose function, ciphertext and nonce fields are passed to
                // decryptNotification along with the shared key.
                byte[] data = Base64.decode(sasEncryptedMsg.getBytes(), Base64.NO_WRAP);
                String sasEncryptedMsgObjStr = new String(data, StandardCharsets.UTF_8);

                SodiumHelper sodiumHelper = new SodiumHelper();
                SasEncryptVo sasEncryptVo = gson.fromJson(sasEncryptedMsgObjStr, SasEncryptVo.class);

                try {
                    String decryptedMsg = sodiumHelper.decryptNotification(
                        sasEncryptVo.function,
                        sasEncryptVo.ciphertext,
                        sasEncryptVo.nonce,
                        sharedKey
                    );

                    if (decryptedMsg != null) {
                        msg = decryptedMsg;
                    }
                } catch (SodiumException e) {
                    // The message keeps its rawData text, so the notification still appears even
                    // though decryption failed.
                    Log.e(TAG, "decrypt notification fail: ", e);
                    // if decrypt fail, resync sharedkey with sas
                    SyncService.exchangeKeyWithSas(this);
                }
            }
        } else {
            // if there is no sas share key, resync sharedkey with sas
            SyncService.exchangeKeyWithSas(this);
        }

        notificationVo.message = msg;
        notifications.add(0, notificationVo);

        // Sort the notification list so the newest message comes first
        Collections.sort(notifications, new Comparator<NotificationVo>() {
            @Override
            public int compare(NotificationVo left, NotificationVo right) {
                // Entries without extra data sort after those with it.
                if (left.extraData == null || right.extraData == null) {
                    // Boolean.compare orders false before true, so an entry with extraData sorts
                    // ahead of one without; two entries that both lack it compare equal.
                    return Boolean.compare(left.extraData == null, right.extraData == null);
                }
                // This sorts by timestamp in descending order. With left at 100 and right at 250
                // it returns 150, a positive value, so left goes after right and the newest entry
                // ends up at index 0.
                return (int) (right.extraData.timestamp - left.extraData.timestamp);
            }
        });

        // Index 0 is the newest timestamped entry, which may not be the payload just inserted; its
        // text and routing data drive the collapsed notification.
        NotificationVo notification = notifications.get(0);
        String shortMessage = notification.message;
        NotificationVo.ExtraDataVo notificationExtra = notification.extraData;
        Log.d(TAG, "received message");

        String title = String.format(Locale.getDefault(), getString(R.string.num_new_message), notifications.size());

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (notificationExtra != null) {
            intent.putExtra("account", preferencesHelper.getAccount());
            intent.putExtra("channelId", notificationExtra.channelId);
            intent.putExtra("postId", notificationExtra.postId);
            intent.putExtra("threadId", notificationExtra.threadId);
        }
        // A random request code keeps this PendingIntent from matching an earlier one, and
        // FLAG_CANCEL_CURRENT cancels any that does match, so each notification keeps its own
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(title)
            .setContentText(shortMessage)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(getDeleteIntent());

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (NotificationVo notificationVo1 : notifications) {
            inboxStyle.addLine(notificationVo1.message);
        }
        inboxStyle.setBigContentTitle(title);
        builder.setStyle(inboxStyle);
        notificationHelper.showNotification(builder);
    }

    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    Gson gson;
    @Inject
    List<NotificationVo> notifications;
    @Inject
    NotificationHelper notificationHelper;

    protected void clearNotification() {
        notifications.clear();
    }

    protected abstract PendingIntent getDeleteIntent();
}
