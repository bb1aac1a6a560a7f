/*
 * Compares two lists of drawer items so a RecyclerView DiffUtil pass can decide which rows to
 * keep, rebind or replace. DiffUtil pairs old and new rows with areItemsTheSame, checks each pair
 * with areContentsTheSame, and for changed pairs asks getChangePayload for a Bundle holding only
 * the changed text. myUserId selects the other participant of a conversation in both the content
 * check and the payload.
 */
package com.zalvono.dschat.util.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Drawer
import com.zalvono.dschat.data.model.DrawerField
import com.zalvono.dschat.data.model.User
import org.apache.commons.lang3.builder.EqualsBuilder

class DrawerDiffCallback(
        private val oldDrawerList: List<Drawer>,
        private val newDrawerList: List<Drawer>,
        private val myUserId: Int
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldDrawerList.size
    }

    override fun getNewListSize(): Int {
        return newDrawerList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDrawer = oldDrawerList[oldItemPosition]
        val newDrawer = newDrawerList[newItemPosition]

        // Channel pairs must share a channelId as well as a view type, while any other pair with
        // equal view types is matched by view type alone.
        return oldDrawer.viewType() == newDrawer.viewType() &&
                (oldDrawer !is Channel || newDrawer !is Channel || oldDrawer.channelId() == newDrawer.channelId())
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDrawer = oldDrawerList[oldItemPosition]
        val newDrawer = newDrawerList[newItemPosition]

        if (oldDrawer is User && newDrawer is User) {
            return EqualsBuilder()
                .append(oldDrawer.userId(), newDrawer.userId())
                .append(oldDrawer.username(), newDrawer.username())
                .append(oldDrawer.nickname(), newDrawer.nickname())
                .append(oldDrawer.avatarVersion(), newDrawer.avatarVersion())
                .isEquals
        }

        // Fields with the same view type are always treated as changed
        if (oldDrawer is DrawerField && newDrawer is DrawerField) {
            return oldDrawer.viewType() != newDrawer.viewType()
        }

        if (oldDrawer is Channel && newDrawer is Channel) {
            val builder = EqualsBuilder()
                .append(oldDrawer.displayName(), newDrawer.displayName())
                .append(oldDrawer.totalUnread(), newDrawer.totalUnread())
                .append(oldDrawer.badgeNumber, newDrawer.badgeNumber)

            // Since && binds tighter than ||, a chatbot or conversation channel always qualifies,
            // but a SynoBot channel qualifies only when the new channel has at most two members.
            val isConversation = oldDrawer.isChatBot || oldDrawer.isConversation || oldDrawer.isSynoBot && newDrawer.totalMemberCount() <= 2
            if (isConversation) {
                val oldFirstUser = oldDrawer.users().firstUser(myUserId)
                // When either list is null or holds only myUserId, firstUser returns null, and the
                // name and status are left out of the comparison.
                val newFirstUser = newDrawer.users()?.firstUser(myUserId)

                if (oldFirstUser != null && newFirstUser != null) {
                    builder.append(oldDrawer.conversationDisplayName(myUserId), newDrawer.conversationDisplayName(myUserId))
                    builder.append(oldFirstUser.status(), newFirstUser.status())
                }
            }

            // True only when the display name, unread total, badge number and, for a conversation
            // with a partner on both sides, the partner's name and status all match.
            return builder.isEquals
        }

        // Non-channel pairs that are not both User or both DrawerField, and mixed pairs, are
        // reported unchanged.
        return true
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldDrawer = oldDrawerList[oldItemPosition]
        val newDrawer = newDrawerList[newItemPosition]

        return getChangedPayload(oldDrawer, newDrawer, myUserId)
    }

    /**
     * Returns an empty Bundle when the items are not both channels or no tracked value differs.
     */
    private fun getChangedPayload(oldDrawer: Drawer, newDrawer: Drawer, myUserId: Int): Bundle {
        val diffBundle = Bundle()
        if (oldDrawer is Channel && newDrawer is Channel) {
            // The branch follows the old channel's type string, and unlisted types add nothing.
            when (oldDrawer.type()) {
                "chatbot", "synobot", "anonymous" -> {
                    val oldUsername = oldDrawer.conversationDisplayName(myUserId)
                    val newUsername = newDrawer.conversationDisplayName(myUserId)

                    if (oldUsername != newUsername) {
                        diffBundle.putString(KEY_CHANNEL_NAME, newUsername)
                    }

                    // For these types the member count alone decides here, so a chatbot channel
                    // with three members gets no status entry.
                    val isConversation = newDrawer.totalMemberCount() <= 2
                    if (isConversation) {
                        val oldFirstUser = oldDrawer.users().firstUser(myUserId)
                        val newFirstUser = newDrawer.users().firstUser(myUserId)

                        if (oldFirstUser != null && newFirstUser != null && oldFirstUser.status() != newFirstUser.status()) {
                            diffBundle.putString(KEY_USER_STATUS, newFirstUser.status())
                        }
                    }
                }
                "public", "private" -> {
                    if (oldDrawer.displayName() != newDrawer.displayName()) {
                        diffBundle.putString(KEY_CHANNEL_NAME, newDrawer.displayName())
                    }
                }
                else -> { // empty
                }
            }
        }
        return diffBundle
    }

    private fun List<User>?.firstUser(myUserId: Int): User? {
        // Returns the first user whose id is not myUserId, or null for a null list or one holding
        // only that id.
        return this?.firstOrNull { it.userId() != myUserId }
    }

    companion object {
        const val KEY_CHANNEL_NAME = "channelName"
        const val KEY_USER_STATUS = "userStatus"
    }
}
