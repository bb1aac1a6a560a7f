/*
 * Turns a channel JSON object into values that can be written onto a Channel.Builder. Gson fills
 * the nullable fields from the snake_case keys, and attachToBuilder then copies each field that is
 * present onto the builder. Every field defaults to null, so a key missing from the JSON stays
 * null and is skipped rather than overwriting what the builder already holds. Notification
 * preferences take a detour: they are built into a separate ChannelPreference first and then set
 * on the channel builder.
 */
package com.zalvono.dschat.data.vo.chat

import com.google.gson.annotations.SerializedName
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.ChannelPreference

/**
 * Each SerializedName gives the exact JSON key for its field, and JvmField exposes the value as a
 * plain Java field. Because every constructor parameter defaults to null, a payload may carry any
 * subset of the keys.
 */
data class ChannelVo(
    @SerializedName("channel_id")
    @JvmField val channelId: Int? = null,
    @SerializedName("creator_id")
    @JvmField val creatorId: Int? = null,
    @SerializedName("name")
    @JvmField val name: String? = null,
    @SerializedName("type")
    @JvmField val type: String? = null,
    @SerializedName("purpose")
    @JvmField val purpose: String? = null,
    @SerializedName("last_post_at")
    @JvmField val lastPostAt: Long? = null,
    @SerializedName("unread")
    @JvmField val unread: Int? = null,
    @SerializedName("unread_mention")
    @JvmField val unreadMention: Int? = null,
    @SerializedName("last_hide_at")
    @JvmField val lastHideAt: Long? = null,
    @SerializedName("last_view_at")
    @JvmField val lastViewAt: Long? = null,
    @SerializedName("total_member_count")
    @JvmField val totalMemberCount: Int? = null,
    @SerializedName("is_joined")
    @JvmField val isJoined: Boolean? = null,
    @SerializedName("is_star")
    @JvmField val isStar: Boolean? = null,
    @SerializedName("members")
    @JvmField val members: List<Int>? = null,
    @SerializedName("channel_key_enc")
    @JvmField val channelKeyEnc: String? = null,
    @SerializedName("encrypted")
    @JvmField val encrypted: Boolean? = null,
    @SerializedName("user_id")
    @JvmField val userId: Int? = null,
    @SerializedName("user")
    @JvmField val user: UserVo? = null,
    @SerializedName("invitor_id")
    @JvmField val invitorId: Int? = null,
    @SerializedName("unread_mention_comment")
    @JvmField val unreadMentionComment: Int? = null,
    @SerializedName("unread_comment")
    @JvmField val unreadComment: Int? = null,
    @SerializedName("subscribes")
    @JvmField val subscribes: List<Long>? = null,
    @SerializedName("last_view_comment_at")
    @JvmField val lastViewCommentAt: Long? = null,
    @SerializedName("preferences")
    @JvmField val notificationPreferenceVo: ChannelPreferenceVo.NotificationPreferenceVo? = null,
    @SerializedName("unread_thread")
    @JvmField val unreadThreadMap: HashMap<Long, Int>? = null,
    @SerializedName("hide_global_at")
    @JvmField val hideGlobalAt: Long? = null,
    @SerializedName("channel_order_time")
    @JvmField val channelOrderTime: Long? = null
) {

    // Each field is checked for null on its own and then passed to the builder setter of the same
    // meaning, so call order does not matter. A sparse payload therefore touches only the builder
    // values it actually contains.
    fun attachToBuilder(builder: Channel.Builder) {
        channelId?.let {
            builder.channelId(it)
        }
        creatorId?.let {
            builder.creatorId(it)
        }
        name?.let {
            builder.name(it)
        }
        type?.let {
            builder.type(it)
        }
        purpose?.let {
            builder.purpose(it)
        }
        lastPostAt?.let {
            builder.lastPostAt(it)
        }
        // The check is for null only, not for zero: an unread of 0 is written as 0, while a
        // missing unread key leaves the builder's previous count in place.
        unread?.let {
            builder.unread(it)
        }
        unreadMention?.let {
            builder.unreadMention(it)
        }
        lastHideAt?.let {
            builder.lastHideAt(it)
        }
        lastViewAt?.let {
            builder.lastViewAt(it)
        }
        totalMemberCount?.let {
            builder.totalMemberCount(it)
        }
        // A false value is still applied here, because only null is skipped and false is not null.
        isJoined?.let {
            builder.isJoined(it)
        }
        isStar?.let {
            builder.isStar(it)
        }
        members?.let {
            builder.members(members)
        }
        channelKeyEnc?.let {
            builder.channelKeyEnc(it)
        }
        encrypted?.let {
            builder.encrypted(it)
        }
        unreadMentionComment?.let {
            builder.unreadMentionComment(it)
        }
        unreadComment?.let {
            builder.unreadComment(it)
        }
        subscribes?.let {
            builder.subscribes(it)
        }
        lastViewCommentAt?.let {
            builder.lastViewCommentAt(it)
        }
        // The nested value is built into a fresh ChannelPreference and set as a whole. Any
        // preference already on the builder is therefore replaced, not merged field by field.
        notificationPreferenceVo?.let {
            builder.channelPreference(
                ChannelPreference.Builder()
                    .apply {
                        notificationPreferenceVo.attachToBuilder(this)
                    }
                    .build()
            )
        }
        // The map uses Long keys with Int counts, as declared, and is handed to the builder as-is
        // without a per-entry check.
        unreadThreadMap?.let {
            builder.unreadThreadMap(it)
        }
        hideGlobalAt?.let {
            builder.hideGlobalAt(it)
        }
        channelOrderTime?.let {
            builder.channelOrderTime(it)
        }
    }

}
