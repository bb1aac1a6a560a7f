/*
 * Firebase messaging entry point. A new token is passed to FcmNotificationUtils for registration.
 * An incoming message is forwarded for notification only when its data map holds a string under
 * "msg". Other payloads are logged as errors, which LogUtil.e also reports to Crashlytics.
 */
package com.zalvono.dschat.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvono.dschat.util.FcmNotificationUtils;
import com.zalvono.dschat.util.LogUtil;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    private static final String PUSH_KEY__MSG = "msg";

    private String TAG = FcmService.class.getSimpleName();

    public void onNewToken(String token) {
        super.onNewToken(token);
        FcmNotificationUtils.registerFcmService(this, token);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();

        // Logged with a null throwable, so CrashlyticsHelper reports a new NullException in its
        // place.
        if (data == null) {
            LogUtil.e(TAG, "RemoteData getData() is null", null);

        } else if (data.containsKey(PUSH_KEY__MSG) && data.get(PUSH_KEY__MSG) instanceof String) {
            FcmNotificationUtils.notifyReceivedMessage(this, data.get(PUSH_KEY__MSG));

        } else {
            LogUtil.e(TAG, "RemoteData getData() not contain msg key", null);
        }
    }

}
