/*
 * Renders one Drawer entry as a user header, a search row or a channel row, chosen from
 * drawer.viewType(). The adapter asks getLayoutRes and createViewHolder for the layout and holder,
 * then calls bindViewHolder. That method reads state shared through the adapter's
 * PreferencesHelper (search mode, entered channel, snooze settings, own user id) and fills the
 * holder. Click handlers record a usage event and forward to CallBacks. Search and channel rows
 * are highlighted through the adapter's activateView and deactivateView.
 */
package com.zalvono.dschat.data.model

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import butterknife.ButterKnife

import com.zalvono.dschat.R
import com.zalvono.dschat.data.AuthManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.injection.module.glide.GlideChat
import com.zalvono.dschat.loader.AvatarLoader
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter
import com.zalvono.dschat.util.AvatarTarget
import com.zalvono.dschat.util.AvatarUtil
import com.zalvono.dschat.util.ChatUtil
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PixelUtil
import com.zalvono.dschat.util.UDCHelper

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * mDrawerFlexibleAdapter supplies the preferences, account manager and fragment used while
 * binding; mCallbacks receives the navigation requests from row clicks.
 */
class SubItem(
    private val mDrawer: Drawer,
    private val mDrawerFlexibleAdapter: DrawerFlexibleAdapter,
    private val mCallbacks: CallBacks
) : AbstractFlexibleItem<SubItem.ViewHolder>(), DrawerProvider {

    override val drawer: Drawer
        get() = mDrawer

    /**
     * Two items match when their drawers have the same hash code, consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other is SubItem) {
            return drawer.hashCode() == (other as SubItem?)?.drawer.hashCode()
        }
        return false
    }

    override fun hashCode(): Int {
        return drawer.hashCode()
    }

    /**
     * View type 100 selects the user header, 101 the search row, and any other value the channel
     * layout. createViewHolder uses the same mapping, so the holder's view ids exist in the
     * inflated layout.
     */
    override fun getLayoutRes(): Int {
        return when (drawer.viewType()) {
            100 -> R.layout.drawer_my
            101 -> R.layout.drawer_search
            else -> R.layout.drawer_channel
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        return when (drawer.viewType()) {
            100 -> UserHolder(view, adapter)
            101 -> SearchHolder(view, adapter)
            else -> ChannelHolder(view, adapter)
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val preferencesHelper = mDrawerFlexibleAdapter.mPreferencesHelper
        val drawer = this.drawer
        // Drawer and holder types are checked before binding; a mismatch binds nothing instead of
        // failing a cast.
        when (drawer.viewType()) {
            100 -> {
                if (drawer is User && holder is UserHolder) {
                    // A payload refreshes only one icon without rebinding the avatar. Every
                    // payload is read, in order, since several may be merged for one position,
                    // and an empty list means a full bind.
                    if (payloads.isEmpty()) {
                        bindUser(drawer, holder, preferencesHelper)
                    }
                    for (payload in payloads) {
                        if (payload == "update_setting_icon") {
                            bindSettingIcon(holder)
                        } else if (payload == "update_snooze_icon") {
                            bindSnoozeIcon(drawer, holder, preferencesHelper)
                        } else {
                            // An unrecognised payload falls back to a full bind, so the row is
                            // still refreshed.
                            bindUser(drawer, holder, preferencesHelper)
                        }
                    }
                }
            }
            101 -> {
                if (holder is SearchHolder) {
                    // The search row is highlighted exactly while search mode is on. Both branches
                    // are needed because a recycled view keeps its previous highlight.
                    if (preferencesHelper.isInSearch) {
                        mDrawerFlexibleAdapter.activateView(holder.rootLayout)
                    } else {
                        mDrawerFlexibleAdapter.deactivateView(holder.rootLayout)
                    }
                }
            }
            else -> {
                if (drawer is Channel && holder is ChannelHolder) {
                    bindChannel(drawer, holder, preferencesHelper)
                }
            }
        }
    }

    /**
     * Name, avatar, snooze icon and setting icon are all refreshed here; the payload path
     * refreshes the last two on their own.
     */
    private fun bindUser(user: User, userHolder: UserHolder, preferencesHelper: PreferencesHelper) {
        userHolder.nameView.text = user.username()
        bindUserAvatar(user, userHolder)
        bindSnoozeIcon(user, userHolder, preferencesHelper)
        bindSettingIcon(userHolder)
    }

    private fun bindSettingIcon(userHolder: UserHolder) {
        // A non-null exception held by AuthManager swaps in the warning variant of the setting
        // icon.
        val settingDrawable = if (AuthManager.getInstance().exception == null)
            R.drawable.nav_setting_with_tint
        else
            R.drawable.nav_setting_warning_s
        userHolder.settingView.setImageResource(settingDrawable)
    }

    private fun bindUserAvatar(user: User, holder: UserHolder) {
        // Disabled users get a different placeholder color. The size is the dp constant converted
        // to pixels for this screen and is used for both width and height.
        val color = if (user.isDisabled) "#C2C7CC" else "#3D82D1"
        val size = PixelUtil.convertDpToPixel(USER_AVATAR_SIZE, holder.avatarLayout.context).toInt()

        // The placeholder shows until the avatar loads. An IllegalStateException from starting the
        // load is only logged, and the initial below is still set.
        try {
            val placeHolder = AvatarUtil.getAvatarColorDrawable(color)
            val target = AvatarTarget(holder.avatarLayout, placeHolder)

            val model = AvatarLoader.AvatarModel(user, "S", mDrawerFlexibleAdapter.mAccountManager)

            GlideChat.with(mDrawerFlexibleAdapter.mFragment)
                .load(model)
                .placeholder(placeHolder)
                .override(size, size)
                .into(target)
        } catch (e: IllegalStateException) {
            LoggerUtil.e(TAG + "::bindUserAvatar", e)
        }

        bindUserAvatarName(user, holder)
    }

    private fun bindUserAvatarName(user: User, holder: UserHolder) {
        var name = ChatUtil.displayUserName(user)
        if (user.isGuest) {
            val guestColoredSpan = AvatarUtil.getGuestColoredSpan()
            val html = HtmlCompat.toHtml(guestColoredSpan, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
            name = name.replace(ChatUtil.GUEST, html)
        }
        // The initial is the first character uppercased in the root locale. The name must not be
        // empty, because substring(0, 1) throws on an empty string.
        val initial = name.substring(0, 1).uppercase(Locale.ROOT)
        holder.initialView.text = initial
    }

    private fun bindSnoozeIcon(user: User, userHolder: UserHolder, preferencesHelper: PreferencesHelper) {
        // snooze holds a time in milliseconds, so a value later than now means a manual snooze is
        // still running.
        val snooze = preferencesHelper.snooze
        val currentTime = System.currentTimeMillis()
        var isSpanEnable = false
        // The schedule applies only when the user has a time zone and scheduled snooze is on. An
        // unknown zone ID gives GMT from TimeZone.getTimeZone.
        if (!user.timezoneUTC().isNullOrEmpty() && preferencesHelper.isScheduleSnoozeEnable) {
            val scheduleSnoozeStart = preferencesHelper.scheduleSnoozeStart
            val scheduleSnoozeEnd = preferencesHelper.scheduleSnoozeEnd
            val userCal = Calendar.getInstance(TimeZone.getTimeZone(user.timezoneUTC()))
            // Clock time is seconds since midnight in the user's zone; for example, 23:30 gives
            // 23*3600 + 30*60 = 84600.
            val userClockTime = userCal[Calendar.HOUR_OF_DAY] * SECONDS_IN_HOUR + userCal[Calendar.MINUTE] * SECONDS_IN_MINUTE
            // When start < end the window lies inside one day with inclusive bounds, so 9:00 to
            // 17:00 covers 32400 to 61200. Otherwise it wraps midnight: with start 79200 (22:00)
            // and end 25200 (7:00), 84600 is on and 43200 (12:00) is off. Equal start and end fall
            // into the wrap branch and match every time of day.
            isSpanEnable = if (scheduleSnoozeStart < scheduleSnoozeEnd) {
                scheduleSnoozeStart <= userClockTime && userClockTime <= scheduleSnoozeEnd
            } else {
                scheduleSnoozeStart <= userClockTime || userClockTime <= scheduleSnoozeEnd
            }
        }
        val snoozeDrawable = if (snooze > currentTime || isSpanEnable)
            R.drawable.nav_snooze_on
        else
            R.drawable.nav_snooze
        userHolder.snoozeView.setImageResource(snoozeDrawable)
    }

    private fun bindChannel(channel: Channel, channelHolder: ChannelHolder, preferencesHelper: PreferencesHelper) {
        val badgeNumber = channel.getBadgeNumber()
        val hasFailedPost = channel.hasFailedPost()
        // A positive badge count shows the number and hides the failed-post mark. The exclamation
        // appears only when there is no badge and a post has failed.
        if (badgeNumber > 0) {
            channelHolder.badgeView.text = badgeNumber.toString()
            channelHolder.badgeView.visibility = View.VISIBLE
            channelHolder.exclamationView.visibility = View.GONE
        } else {
            channelHolder.badgeView.visibility = View.GONE
            channelHolder.exclamationView.visibility = if (hasFailedPost) View.VISIBLE else View.GONE
        }

        bindChannelNameAndStatus(channel, channelHolder)

        // Only the entered channel is highlighted, and none at all in search mode. Every other row
        // is deactivated so recycled rows lose an old highlight.
        if (!preferencesHelper.isInSearch && channel.channelId() == preferencesHelper.enteredChannelId) {
            mDrawerFlexibleAdapter.activateView(channelHolder.rootLayout)
        } else {
            mDrawerFlexibleAdapter.deactivateView(channelHolder.rootLayout)
        }
    }

    private fun bindChannelNameAndStatus(channel: Channel, channelHolder: ChannelHolder) {
        // Unread messages or a failed post make the name bold and mark both views selected; both
        // branches reset recycled state.
        if (channel.totalUnread() > 0 || channel.hasFailedPost()) {
            channelHolder.nameView.setTypeface(null, Typeface.BOLD)
            channelHolder.nameView.isSelected = true
            channelHolder.statusView.isSelected = true
        } else {
            channelHolder.nameView.setTypeface(null, Typeface.NORMAL)
            channelHolder.nameView.isSelected = false
            channelHolder.statusView.isSelected = false
        }

        // Each known type sets the status icon and clears the member count. A type not listed
        // leaves the icon, name and count from the previous binding.
        when (channel.type()) {
            "public" -> {
                channelHolder.statusView.setImageResource(R.drawable.status_public_bg)
                channelHolder.nameView.text = channel.displayName()
                channelHolder.numberView.text = ""
            }
            "private" -> {
                val privateChannelDrawable = if (channel.encrypted())
                    R.drawable.status_encrypt_bg
                else
                    R.drawable.status_private_bg
                channelHolder.statusView.setImageResource(privateChannelDrawable)
                channelHolder.nameView.text = channel.displayName()
                channelHolder.numberView.text = ""
            }
            "chatbot" -> {
                channelHolder.statusView.setImageResource(R.drawable.status_chatbot_bg)
                channelHolder.nameView.text = channel.displayName()
                channelHolder.numberView.text = ""
            }
            "synobot" -> {
                channelHolder.statusView.setImageResource(R.drawable.status_synobot_bg)
                channelHolder.numberView.text = ""
                // The synobot channel shows a fixed string resource instead of its display name.
                channelHolder.nameView.setText(R.string.myspace)
            }
            "anonymous" -> {
                // Encrypted anonymous channels get the encrypt icon; the others get their icon
                // from the member list. The name is set in both cases.
                if (channel.encrypted()) {
                    channelHolder.statusView.setImageResource(R.drawable.status_encrypt_bg)
                    channelHolder.numberView.text = ""
                } else {
                    queryMembers(channel, channelHolder)
                }
                channelHolder.nameView.text = channel.displayName()
            }
        }
    }

    private fun queryMembers(channel: Channel, holder: ChannelHolder) {
        // A null user list returns and leaves the icon and count as they were. More than two
        // members shows the count with the member icon, so 5 users give "5" in the default
        // locale's digits; two or fewer go to bindMembers.
        val members = channel.users() ?: return
        val membersCount = members.size
        if (membersCount > 2) {
            val count = String.format(Locale.getDefault(), "%d", membersCount)
            holder.numberView.text = count
            holder.statusView.setImageResource(R.drawable.member_bg)
        } else {
            bindMembers(members, holder)
        }
    }

    private fun bindMembers(users: List<User>, holder: ChannelHolder) {
        // The count is cleared and the icon comes from the other members, skipping the own user
        // id. Each remaining user overwrites the icon, so the last one wins; if only the own user
        // is listed, the icon stays unchanged.
        holder.numberView.text = ""
        val myUserId = mDrawerFlexibleAdapter.mPreferencesHelper.myUserId
        for (user in users) {
            if (user.userId() == myUserId) {
                continue
            }
            if (user.isDisabled) {
                holder.statusView.setImageResource(R.drawable.status_disabled_bg)
                continue
            }
            // TextUtils.equals accepts a null status, which counts as offline.
            val onlineDrawable = if (TextUtils.equals(user.status(), "online"))
                R.drawable.status_online_bg
            else
                R.drawable.status_offline_bg
            holder.statusView.setImageResource(onlineDrawable)
        }
    }

    /**
     * drawerFlexibleAdapter stays null when the adapter is not a DrawerFlexibleAdapter; the
     * handlers below then skip the work that needs it.
     */
    abstract inner class ViewHolder(itemView: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(itemView, adapter) {
        var drawerFlexibleAdapter: DrawerFlexibleAdapter? = null

        init {
            if (mAdapter is DrawerFlexibleAdapter) {
                drawerFlexibleAdapter = mAdapter as DrawerFlexibleAdapter
            }
        }
    }

    // Views and click listeners are wired by the generated ButterKnife view binders.
    inner class UserHolder(itemView: View, adapter: FlexibleAdapter<*>) : ViewHolder(itemView, adapter) {
        lateinit var rootLayout: LinearLayout

        lateinit var avatarLayout: FrameLayout

        lateinit var nameView: TextView

        lateinit var snoozeView: ImageView

        lateinit var settingView: ImageView

        lateinit var initialView: TextView

        init {
            // Binding here, once per holder, fills the lateinit fields; reading any of them
            // earlier would throw.
            ButterKnife.bind(this, itemView)
        }

        /**
         * Without the DrawerFlexibleAdapter or its preferences, the click records nothing and
         * opens nothing. The profile opened is the own user id from preferences, not the bound
         * drawer's.
         */
        fun onClickUser() {
            val adapter = drawerFlexibleAdapter
            if (adapter != null) {
                val preferencesHelper = adapter.mPreferencesHelper
                if (preferencesHelper != null) {
                    UDCHelper.recordDrawerFunctions("profile")
                    val myUserId = preferencesHelper.myUserId
                    mCallbacks.onEnterProfile(myUserId)
                }
            }
        }

        fun onClickSnooze() {
            UDCHelper.recordDrawerFunctions("snooze")
            mCallbacks.onEnterSnooze()
        }

        fun onClickSetting() {
            UDCHelper.recordDrawerFunctions("settings")
            mCallbacks.onEnterSetting()
        }
    }

    inner class SearchHolder(itemView: View, adapter: FlexibleAdapter<*>) : ViewHolder(itemView, adapter) {
        lateinit var rootLayout: RelativeLayout

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * The usage event and callback fire even without a DrawerFlexibleAdapter; only
         * highlighting the clicked layout needs it.
         */
        fun onClickSearch(layout: RelativeLayout) {
            UDCHelper.recordDrawerFunctions("search")
            mCallbacks.onEnterSearch()
            drawerFlexibleAdapter?.activateView(layout)
        }
    }

    inner class ChannelHolder(itemView: View, adapter: FlexibleAdapter<*>) : ViewHolder(itemView, adapter) {
        lateinit var rootLayout: RelativeLayout

        lateinit var statusView: ImageView

        lateinit var numberView: TextView

        lateinit var exclamationView: ImageView

        lateinit var nameView: TextView

        lateinit var badgeView: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Clicks resolve the item from the current adapter position and do nothing unless it wraps
         * a Channel; a removed row has none, getItem gives null and the click is ignored.
         */
        fun onItemClicked(rootLayout: RelativeLayout) {
            val item = drawerFlexibleAdapter?.getItem(adapterPosition)
            if (item !is DrawerProvider) {
                return
            }
            val provider = item as DrawerProvider
            if (provider.drawer !is Channel) {
                return
            }
            val channel = provider.drawer as Channel
            // The event name is chosen by category first (conversation, then bot, then channel)
            // and within it by unread before star. For example, a starred conversation with 3
            // unread records enter_unread_conversation.
            val encodeName = when {
                channel.isConversation() -> when {
                    channel.totalUnread() > 0 -> "enter_unread_conversation"
                    channel.isStar() -> "enter_star_conversation"
                    else -> "enter_conversation"
                }
                channel.isChatBot() || channel.isSynoBot() -> when {
                    channel.totalUnread() > 0 -> "enter_unread_bot"
                    channel.isStar() -> "enter_star_bot"
                    else -> "enter_bot"
                }
                else -> when {
                    channel.totalUnread() > 0 -> "enter_unread_channel"
                    channel.isStar() -> "enter_star_channel"
                    else -> "enter_channel"
                }
            }
            UDCHelper.recordDrawerFunctions(encodeName)
            mCallbacks.onEnterChannel(channel.channelId())
            // Highlights the clicked row at once instead of waiting for a rebind.
            drawerFlexibleAdapter?.activateView(rootLayout)
        }
    }

    /**
     * Receives navigation requests from the rows' click handlers; the ids come from the own user
     * or the clicked channel.
     */
    interface CallBacks {
        fun onEnterProfile(userId: Int)

        fun onEnterSetting()

        fun onEnterSnooze()

        fun onEnterSearch()

        fun onEnterChannel(channelId: Int)
    }

    /**
     * The seconds constants build the seconds-of-day clock in bindSnoozeIcon; USER_AVATAR_SIZE is
     * in dp and is converted to pixels before use.
     */
    companion object {
        private const val TAG = "SubItem"
        private const val SECONDS_IN_HOUR = 3600
        private const val SECONDS_IN_MINUTE = 60
        private const val USER_AVATAR_SIZE = 34f
    }
}
