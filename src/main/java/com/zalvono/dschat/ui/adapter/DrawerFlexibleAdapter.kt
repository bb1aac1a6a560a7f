/*
 * Drawer list adapter on FlexibleAdapter that refreshes single rows by view type or channel id and
 * tracks one activated row. Each refresh scans currentItems from the top and notifies only the
 * first match. The icon refreshes pass a payload string so the bound holder can tell which icon
 * changed. Every refresh except the snooze one first clears the activated state of the tracked
 * row.
 */
package com.zalvono.dschat.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.DrawerProvider
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import javax.inject.Inject

class DrawerFlexibleAdapter @Inject constructor(
        var mFragment: Fragment,
        var mAccountManager: AccountManager,
        var mPreferencesHelper: PreferencesHelper
) : FlexibleAdapter<AbstractFlexibleItem<*>>(null, mFragment) {

    companion object {
        const val UPDATE_SNOOZE_ICON = "update_snooze_icon"
        const val UPDATE_SETTING_ICON = "update_setting_icon"
    }

    private var mActivatedView: ViewGroup? = null

    /**
     * Index just after the unread divider, so a divider at position 3 gives 4, or -1 when no
     * divider is present.
     */
    val firstUnreadPosition: Int
        get() {
            for (i in 0 until currentItems.size) {
                val item = getItem(i)
                // 102: unread divider view type
                if (item is DrawerProvider && item.drawer.viewType() == 102) {
                    return i + 1
                }
            }
            return -1
        }

    fun invalidateSnoozeIcon() {
        for (i in 0 until currentItems.size) {
            val item = getItem(i)
            // 100: app divider view type
            if (item is DrawerProvider && item.drawer.viewType() == 100) {
                notifyItemChanged(i, UPDATE_SNOOZE_ICON)
                break
            }
        }
    }

    fun invalidateSettingIcon() {
        deactivateView()
        for (i in 0 until currentItems.size) {
            val item = getItem(i)
            // 100: app divider view type
            if (item is DrawerProvider && item.drawer.viewType() == 100) {
                notifyItemChanged(i, UPDATE_SETTING_ICON)
                break
            }
        }
    }

    /**
     * 更新相同 viewType 的 item
     */
    fun invalidate(viewType: Int) {
        deactivateView()
        for (i in 0 until currentItems.size) {
            val item = getItem(i)
            // The loop stops at the first hit, so only one row of this view type is refreshed.
            if (item is DrawerProvider && item.drawer.viewType() == viewType) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * 更新相同 id 的 [Channel] item
     * @param channelId 見 [Channel.channelId]
     */
    fun invalidateChannel(channelId: Int) {
        deactivateView()
        for (i in 0 until currentItems.size) {
            val item = getItem(i)
            if (item is DrawerProvider) {
                val drawer = item.drawer
                // Only Channel drawers are compared, and other drawer kinds are passed over.
                if (drawer is Channel && drawer.channelId() == channelId) {
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    fun activateView(view: ViewGroup?) {
        // The previous row is cleared before the new one is set, so at most one tracked row is
        // activated, and passing null just clears it.
        if (mActivatedView != null) {
            mActivatedView!!.isActivated = false
        }
        mActivatedView = view
        if (mActivatedView != null) {
            mActivatedView!!.isActivated = true
        }
    }

    fun deactivateView(view: ViewGroup?) {
        // Leaves mActivatedView pointing at the view, so a later activateView clears it again
        // before switching.
        view?.isActivated = false
    }

    fun removeInflater() {
        // Nulls the inflater field inherited from FlexibleAdapter.
        mInflater = null
    }

    private fun deactivateView() {
        deactivateView(mActivatedView)
    }

}
