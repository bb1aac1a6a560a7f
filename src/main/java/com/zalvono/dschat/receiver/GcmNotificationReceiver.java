/*
 * Clears the app's push notifications whenever a broadcast reaches this receiver, through
 * FcmNotificationUtils.clearNotification.
 */
package com.zalvono.dschat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.dschat.util.FcmNotificationUtils;

public class GcmNotificationReceiver extends BroadcastReceiver {

    /**
     * Action string for intents aimed at this receiver; onReceive does not check the action.
     */
    public final static String ACTION =
            "com.zalvono.dschat.receiver.GcmNotificationReceiver.action";

    @Override
    public void onReceive(Context context, Intent intent) {
        FcmNotificationUtils.clearNotification(context);
    }
}
