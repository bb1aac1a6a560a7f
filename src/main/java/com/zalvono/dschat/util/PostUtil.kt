/*
 * Decides whether the current user may edit a post, and whether a thread id is among a channel's
 * subscriptions. Post-level checks run first, then channel-level checks that apply in every mode.
 */
package com.zalvono.dschat.util

import com.zalvono.dschat.data.ApiManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Post
import javax.inject.Inject
import javax.inject.Singleton
import syno.chat.admin.Setting

@Singleton
class PostUtil @Inject constructor(val mApiManager: ApiManager, val mPreferencesHelper: PreferencesHelper) {

    /**
     * When Setting.isSupportEditAllPost returns true, ownership, the edit permission and the time
     * limit are checked, then the legacy checks run with editablePostId ignored. Otherwise only
     * the legacy checks run, and they require an exact post id match.
     */
    fun isPostEditable(post: Post, editablePostId: Long, channel: Channel): Boolean {
        if (Setting.isSupportEditAllPost(mApiManager)) {
            // If the message is not sent by current user, return false.
            if (post.user() != null && post.user()!!.userId() != mPreferencesHelper.myUserId) {
                return false
            }

            // If editing messages is not allowed, return false.
            if (!mPreferencesHelper.allowEditMessage) {
                return false
            }

            // If the edit time limit has passed, return false.
            val timeLimit = mPreferencesHelper.allowEditMessageTimeInMinute * MILLISECONDS_PER_MINUTE
            if (timeLimit > 0 && System.currentTimeMillis() - post.createAt() > timeLimit) {
                return false
            }

            // Other current status checks
            return isPostEditableLegacy(post, editablePostId, true, channel)
        }

        return isPostEditableLegacy(post, editablePostId, false, channel)
    }

    private fun isPostEditableLegacy(post: Post, editablePostId: Long, ignoreEditablePostId: Boolean, channel: Channel): Boolean {
        // Vote post
        if (post.isVote) {
            return false
        }

        // Channel Encrypted
        if (!mPreferencesHelper.allowEncryption() && channel.encrypted()) {
            return false
        }

        // Conversation and all users disabled
        return if ((channel.isConversation || channel.isChatBot) &&
            channel.users() != null &&
            ChannelUtil.isAllUserDisable(channel, mPreferencesHelper)) {
            false
        } else (ignoreEditablePostId || post.postId() == editablePostId)

    }

    companion object {
        const val MILLISECONDS_PER_MINUTE = 60000

        @JvmStatic
        fun isSubscribedPost(channel: Channel, threadId: Long): Boolean {
            var isSubscribedPost = false
            if (channel.subscribes() != null) {
                for (subscribe in channel.subscribes()!!) {
                    if (threadId == subscribe) {
                        isSubscribedPost = true
                    }
                }
            }
            return isSubscribedPost
        }
    }
}
