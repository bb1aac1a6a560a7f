/*
 * Identifies a notification by channel and thread, so two tags with the same channelId and
 * threadId are equal. The pair also yields a JSON name, which toString returns, and an integer id
 * built by HashCodeBuilder from seeds 17 and 31.
 */
package com.zalvono.dschat.util

import com.google.gson.Gson
import org.apache.commons.lang3.builder.HashCodeBuilder

data class NotificationTag(val channelId: Int, val threadId: Long) {
    val name: String
        get() = sGson.toJson(this)

    override fun toString(): String = name ?: ""

    val id: Int
        get() = HashCodeBuilder(INITIAL_ODD_NUMBER, MULTIPLIER_ODD_NUMBER)
                .append(channelId)
                .append(threadId)
                .toHashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationTag) return false

        if (channelId != other.channelId) return false
        return threadId == other.threadId
    }

    override fun hashCode(): Int {
        return channelId.hashCode() * 31 + threadId.hashCode()
    }

    companion object {
        private val sGson = Gson()
        private const val INITIAL_ODD_NUMBER = 17
        private const val MULTIPLIER_ODD_NUMBER = 31
    }
}
