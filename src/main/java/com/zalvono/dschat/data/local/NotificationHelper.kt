package com.zalvono.dschat.data.local

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat.Builder
import com.zalvono.dschat.R
import com.zalvono.dschat.injection.qualifier.ApplicationContext
import com.zalvono.dschat.util.LoggerUtil
import javax.inject.Inject
import javax.inject.Singleton

/*
 * Notification Helper is used to manage the use of the Android Notification APIs.
 *
 * Any manipulation with the Android Notification will need to acquire the Notification System service.
 * Deprecated channels are deleted and the current channel is registered on creation.
 */
@Singleton
class NotificationHelper @Inject constructor(
    @ApplicationContext private val mContext: Context
) {

    private val mNotificationManager: NotificationManager =
        mContext.getSystemService(NotificationManager::class.java)

    /**
     * Old channels are removed before the current one is created, so users never see both
     * versions.
     */
    init {
        // delete deprecated channels
        deprecatedChannelIdList.forEach {
            mNotificationManager.deleteNotificationChannel(
                it
            )
        }
        createNotificationChannel()
    }

    fun getStatusBarNotificationList(): List<StatusBarNotification> {
        return mNotificationManager.activeNotifications.toList()
    }

    /**
     * The summary is posted first so the child notification joins an existing group; dismissing
     * the summary sends summaryDeleteIntent.
     */
    fun show(builder: Builder, notificationId: Int, tag: String?, summaryDeleteIntent: PendingIntent? = null) {
        // Show chat group summary before show chat notification
        showSummary(summaryDeleteIntent)
        showNotification(builder, notificationId, tag)
    }

    fun showNotification(builder: Builder, notificationId: Int, tag: String?) {
        val notification = createNotification(builder)
        mNotificationManager.notify(tag, notificationId, notification)
    }

    /**
     * The count must be taken before cancelling, while the notification is still active.
     */
    fun clear(notificationId: Int, tag: String?) {
        // if the group contains only one more chat
        val shouldCancelSummary = isShouldCancelSummary(notificationId)
        mNotificationManager.cancel(tag, notificationId) // clear one notification
        if (shouldCancelSummary) {
            // clear summary if there's only one child
            mNotificationManager.cancel(NOTIFICATION_ID_SUMMARY)
        }
    }

    fun clearAll() {
        mNotificationManager.cancelAll()
    }

    /**
     * Create Android Notification Channel
     */
    private fun createNotificationChannel() {
        val channel =
            NotificationChannel(
                channelId,
                mContext.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
        // Enable vibration, lights and badge
        channel.enableVibration(true)
        channel.enableLights(true)
        channel.setShowBadge(true)
        // Bubbles are only set on Android R and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            channel.setAllowBubbles(true)
        }
        channel.lightColor = Color.GREEN
        // Set notification sound
        try {
            // A failure here leaves the channel's own default sound in place instead of aborting
            // channel creation.
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
        } catch (e: Exception) {
            LoggerUtil.e("NotificationHelper createNotificationChannel setSound() failed")
            // Go with the default notification sound
        }
        // Channel settings are fixed once created; changing them needs a new channel id.
        mNotificationManager.createNotificationChannel(channel)
    }

    /**
     * Two means this notification plus its summary, so cancelling it leaves the summary alone.
     */
    private fun isShouldCancelSummary(notificationId: Int): Boolean {
        val statusBarNotificationList = mNotificationManager.activeNotifications
        val statusBarNotification: StatusBarNotification? =
            statusBarNotificationList.find { it.id == notificationId }
        // If the id is not active, the key falls back to an empty string and counts only
        // notifications without a group key.
        val key: String = statusBarNotification?.groupKey ?: ""
        // Find out how many notifications are in the group
        val inGroupNotificationCount: Int =
            statusBarNotificationList.count { it.groupKey == key }
        return inGroupNotificationCount == 2
    }

    // Using a group summary allows you to provide additional information about a group of notifications
    private fun showSummary(deleteIntent: PendingIntent?) {
        val group = NotificationGroup(GROUP_KEY, true)
        val builder = newNotificationBuilder(mContext, NotificationContent.EMPTY, group)
            .setDeleteIntent(deleteIntent)
        showNotification(builder, NOTIFICATION_ID_SUMMARY, null)
    }

    private fun createNotification(builder: Builder): Notification {
        // Every notification is forced onto the current channel, whatever id the builder was
        // created with.
        builder.setChannelId(channelId)
        val notification = builder.build()
        // The FLAG_AUTO_CANCEL flag to cause the notification to be canceled after the user clicks it
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }

    companion object {
        const val GROUP_KEY = "com.zalvono.dschat_group"
        /**
         * A high bit keeps the summary id clear of small fixed ids like 1025 and 1026.
         */
        const val NOTIFICATION_ID_SUMMARY: Int = 1 shl 29
        const val CREATE_POST_FAIL_NOTIFICATION_ID = 1025
        const val COMPLETE_UPDATE_NOTIFICATION_ID = 1026

        private const val CHANNEL_ID_LABEL = "ds_chat_channel"
        /**
         * With version 1 the id is "ds_chat_channel_1" and "ds_chat_channel" is deleted as
         * deprecated.
         */
        private const val CHANNEL_ID_VERSION = 1 // increase it to regenerate channelId

        @JvmStatic
        val channelId: String
            get() = CHANNEL_ID_LABEL + getVersionSuffix(CHANNEL_ID_VERSION)

        private fun getVersionSuffix(version: Int): String {
            // Version 0 has no suffix, matching the unversioned label.
            return if (version > 0) "_$version" else ""
        }

        /**
         * Lists every id from version 0 up to, but not including, the current one.
         */
        val deprecatedChannelIdList: List<String>
            get() = (0 until CHANNEL_ID_VERSION).map {
                CHANNEL_ID_LABEL + getVersionSuffix(it)
            }

        @JvmStatic
        @JvmOverloads
        fun newNotificationBuilder(
            context: Context,
            content: NotificationContent,
            group: NotificationGroup,
            timeout: Long? = null
        ): Builder {
            val builder = Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
            content.attachToBuilder(builder)
            group.attachToBuilder(builder)
            timeout?.let {
                builder.setTimeoutAfter(it)
            }
            return builder
        }

        /**
         * False if notifications are disabled app-wide, or the channel is missing or set to no
         * importance.
         */
        fun isNotificationChannelEnabled(context: Context): Boolean {
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )
            if (!notificationManager.areNotificationsEnabled()) {
                return false
            }

            val notificationChannel = notificationManager.getNotificationChannel(channelId)
            val importance = notificationChannel?.importance ?: NotificationManager.IMPORTANCE_NONE
            return importance > NotificationManager.IMPORTANCE_NONE
        }
    }
}
