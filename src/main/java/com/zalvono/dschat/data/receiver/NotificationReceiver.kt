/*
 * Handles notification action broadcasts. It reads channel, post and thread ids from the intent
 * extras, then dispatches on the action string. Reply, snooze and update completion go to
 * NotificationActionWorker, and clearing goes through PushNotificationUtils. Unknown actions fall
 * through the when and do nothing.
 */
package com.zalvono.dschat.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.RemoteInput
import com.zalvono.dschat.data.worker.NotificationActionWorker
import com.zalvono.dschat.util.PushNotificationUtils

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Drops broadcasts that lack a context, an intent or an action, since every branch needs
        // all of them.
        if (intent == null || TextUtils.isEmpty(intent.action) || context == null) return

        // Missing extras default to zero; the clear-all and complete-update branches ignore these
        // ids.
        val channelId = intent.getIntExtra(KEY_CHANNEL_ID, 0)
        val postId = intent.getLongExtra(KEY_POST_ID, 0L)
        val threadId = intent.getLongExtra(KEY_THREAD_ID, 0L)

        when (intent.action) {
            ACTION_REPLY -> {
                // If there are no RemoteInput results or the text is empty, there is nothing to
                // send, so the reply is abandoned.
                val results = RemoteInput.getResultsFromIntent(intent) ?: return
                // The reply text is read under a literal key rather than one of the companion
                // constants.
                val replyText = results.getCharSequence("key_text_reply")
                if (replyText.isNullOrEmpty()) return
                NotificationActionWorker.reply(context, channelId, postId, threadId, replyText)
            }

            ACTION_SNOOZE -> {
                NotificationActionWorker.snooze(context, channelId, postId, threadId)
            }

            ACTION_CLEAR_ALL -> {
                PushNotificationUtils.clearAllNotification(context)
            }

            ACTION_CLEAR_ONE -> {
                PushNotificationUtils.clearNotification(context, channelId, threadId)
            }

            ACTION_COMPLETE_UPDATE -> {
                NotificationActionWorker.completeUpdate(context)
            }
        }
    }

    companion object {
        const val KEY_THREAD_ID = "key_thread_id"
        const val KEY_POST_ID = "key_post_id"
        const val KEY_CHANNEL_ID = "key_channel_id"
        const val ACTION_REPLY = "reply"
        const val ACTION_SNOOZE = "snooze"
        const val ACTION_CLEAR_ALL = "clear_all"
        const val ACTION_CLEAR_ONE = "clear_one"
        const val ACTION_COMPLETE_UPDATE = "complete_update"
    }
}
