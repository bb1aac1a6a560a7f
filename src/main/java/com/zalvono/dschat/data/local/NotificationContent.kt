/*
 * Carries an optional title, text and tap intent for a notification, and copies whichever are set
 * onto a NotificationCompat builder.
 */
package com.zalvono.dschat.data.local

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

/**
 * Represent the basic notification display content.
 */
data class NotificationContent(
    val title: String? = null,
    val text: String? = null,
    val intent: PendingIntent? = null
) {

    companion object {
        val EMPTY = NotificationContent()
    }

    /**
     * Null fields are skipped, so the builder keeps any value set earlier, and EMPTY leaves it
     * unchanged.
     */
    fun attachToBuilder(builder: NotificationCompat.Builder) {
        title?.let {
            builder.setContentTitle(it)
        }
        text?.let {
            builder.setContentText(it)
        }
        intent?.let {
            builder.setContentIntent(it)
        }
    }
}
