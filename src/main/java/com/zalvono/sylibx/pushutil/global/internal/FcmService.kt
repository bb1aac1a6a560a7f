/*
 * Receives FCM callbacks and passes them on through PushCallbackUtil. New tokens become
 * register-token events. A data message is delivered as a message only when it holds a string
 * under the "msg" key. Any other message becomes an error event.
 */
package com.zalvono.sylibx.pushutil.global.internal

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalvono.sylibx.pushutil.common.PushDebugLogger
import com.zalvono.sylibx.pushutil.common.internal.PushCallbackUtil

/**
 * INTERNAL USE ONLY
 */
class FcmService : FirebaseMessagingService() {
    /**
     * Passes the service itself as the context, whereas FcmProvider passes the application
     * context.
     */
    override fun onNewToken(token: String) {
        PushDebugLogger.log(TAG, "onNewToken -> token = $token")
        PushCallbackUtil.onReceiveRegisterToken(this, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        PushDebugLogger.log(TAG, "onMessageReceived -> remoteMessage = $remoteMessage")

        val from = remoteMessage.from
        val data = remoteMessage.data
        // Only the data payload is read, so a message without a "msg" data entry, such as one that
        // carries only a notification, ends in the error branch.
        if (data.containsKey(PUSH_KEY__MSG)) {
            val message = data[PUSH_KEY__MSG]

            // The map lookup returns a nullable value, and this type check turns a null into an
            // error event.
            if (message !is String) {
                PushCallbackUtil.onErrorMessage(TAG, "A message from $from is null or not string.")
                return
            }

            PushDebugLogger.log(TAG, "message: $message")
            PushCallbackUtil.onReceiveMessage(message)
        } else {
            PushCallbackUtil.onErrorMessage(
                TAG,
                "A remoteMessage from $from doesn't contains the key: $PUSH_KEY__MSG"
            )
        }
    }

    companion object {
        private const val TAG = "FcmService"
        private const val PUSH_KEY__MSG = "msg"
    }
}
