package com.zalvono.dschat.data.local

import androidx.core.app.NotificationCompat

/**
 * Groups notifications under a shared key, optionally as the group summary.
 */
data class NotificationGroup(
    val key: String? = null,
    val isSummary: Boolean = false
) {
    companion object {
        @JvmStatic
        val EMPTY = NotificationGroup()
    }

    /**
     * The summary flag is always set, so a non-summary group explicitly clears it on the builder.
     */
    fun attachToBuilder(builder: NotificationCompat.Builder) {
        key?.let {
            builder.setGroup(it)
        }
        builder.setGroupSummary(isSummary)
    }
}
