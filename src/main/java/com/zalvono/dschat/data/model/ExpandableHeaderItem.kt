/*
 * Models one drawer section header in a FlexibleAdapter list, holding its sub-items and expanded
 * state. The starting state comes from the hide preference for the drawer's view type, and each
 * expand click flips both that preference and the list's expansion, so the two stay in step.
 * bindViewHolder sets the label, button visibility and expand icon from the view type and hands
 * the type to the view holder, whose click methods dispatch on it to the CallBacks. Equality and
 * hashing go through the drawer's hash code.
 */
package com.zalvono.dschat.data.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.zalvono.dschat.R
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter
import com.zalvono.dschat.util.UDCHelper
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

class ExpandableHeaderItem(
    private val mDrawer: Drawer,
    preferencesHelper: PreferencesHelper,
    private val mCallbacks: CallBacks
) : AbstractFlexibleItem<ExpandableHeaderItem.ExpandableHeaderViewHolder>(),
    IExpandable<ExpandableHeaderItem.ExpandableHeaderViewHolder, SubItem>,
    IHeader<ExpandableHeaderItem.ExpandableHeaderViewHolder>,
    DrawerProvider {
    interface CallBacks {
        fun onCreateNamed()
        fun onInviteAnonymous()
        fun onEnterChatBot()
    }

    /**
     * Sub-items keep the order they were added in; getSubItems hands out this list itself, not a
     * copy.
     */
    private val mSubItems = ArrayList<SubItem>()
    /**
     * Declared before the init block so its false initializer runs first and does not overwrite
     * the value init sets.
     */
    private var mExpanded = false

    override val drawer: Drawer
        get() = mDrawer

    init {
        // Assigning isExpanded calls setExpanded, which stores the value in mExpanded.
        isExpanded = isOriginExpanded(mDrawer, preferencesHelper)
        isDraggable = false
        isSelectable = false
        isSwipeable = false
    }
    //region Expandable

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun getSubItems(): List<SubItem> {
        return mSubItems
    }

    fun addSubItem(subItem: SubItem) {
        mSubItems.add(subItem)
    }

    //endregion Expandable
    override fun equals(other: Any?): Boolean {
        // Two headers match when their drawers' hash codes match, in line with hashCode.
        return other is ExpandableHeaderItem && hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        return mDrawer.hashCode()
    }

    //region ExpandableFlexibleItem
    override fun getExpansionLevel(): Int {
        // Level 0 places headers at the top of the expandable tree.
        return 0
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    //endregion
    //region FlexibleItem
    override fun getLayoutRes(): Int {
        return R.layout.drawer_head
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ExpandableHeaderViewHolder {
        return ExpandableHeaderViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ExpandableHeaderViewHolder, position: Int,
        payloads: List<Any>
    ) {
        // Type 102 hides both buttons, 104 shows only the expand button, and 106, 108 and 111 show
        // both; any other type leaves the holder's views as they are.
        when (mDrawer.viewType()) {
            102 -> {
                holder.createView.visibility = View.GONE
                holder.expandView.visibility = View.GONE
                holder.nameView.setText(R.string.menu_title_unread)
            }
            104 -> {
                holder.createView.visibility = View.GONE
                holder.expandView.visibility = View.VISIBLE
                holder.nameView.setText(R.string.favorite)
            }
            106 -> {
                holder.createView.visibility = View.VISIBLE
                holder.expandView.visibility = View.VISIBLE
                holder.nameView.setText(R.string.channels)
            }
            108 -> {
                holder.createView.visibility = View.VISIBLE
                holder.expandView.visibility = View.VISIBLE
                holder.nameView.setText(R.string.direct_message)
            }
            111 -> {
                holder.createView.visibility = View.VISIBLE
                holder.expandView.visibility = View.VISIBLE
                holder.nameView.setText(R.string.chatbot)
            }
        }

        // The close icon shows while expanded and the open icon while collapsed.
        if (isExpanded) {
            holder.expandView.setImageResource(R.drawable.bt_s_expand_close)
        } else {
            holder.expandView.setImageResource(R.drawable.bt_s_expand_open)
        }
        // The holder keeps the type so its click methods can tell which section they belong to.
        holder.setViewType(mDrawer.viewType())
    }
    //endregion
    /**
     * Views are bound by ExpandableHeaderItem$ExpandableHeaderViewHolder$$ViewBinder.
     */
    inner class ExpandableHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        ExpandableViewHolder(view, adapter, true) {
        lateinit var nameView: TextView
        lateinit var createView: ImageView
        lateinit var expandView: ImageView
        private var viewType = 0

        fun setViewType(viewType: Int) {
            this.viewType = viewType
        }

        /**
         * Each section that has a create button records a usage event and then calls its callback;
         * any other type does nothing.
         */
        fun create() {
            when (viewType) {
                106 -> {
                    UDCHelper.recordDrawerFunctions("add_channel")
                    mCallbacks.onCreateNamed()
                }
                108 -> {
                    UDCHelper.recordDrawerFunctions("add_conversation")
                    mCallbacks.onInviteAnonymous()
                }
                111 -> {
                    UDCHelper.recordDrawerFunctions("add_bot")
                    mCallbacks.onEnterChatBot()
                }
            }
        }

        /**
         * The stored preference is flipped before the list expands or collapses, so the saved
         * state matches the new one.
         */
        fun expand() {
            toggleHeaderExpandedPreference()
            toggleExpansion()
        }

        private fun toggleHeaderExpandedPreference() {
            // Without a DrawerFlexibleAdapter there is no PreferencesHelper to reach, so only the
            // list's expansion changes.
            if (mAdapter !is DrawerFlexibleAdapter) return
            val flexibleAdapter: DrawerFlexibleAdapter = mAdapter as DrawerFlexibleAdapter
            val preferencesHelper: PreferencesHelper = flexibleAdapter.mPreferencesHelper
            // Each preference stores hidden, the inverse of expanded, matching isOriginExpanded;
            // type 102 has no preference to flip.
            when (viewType) {
                104 -> preferencesHelper.setHideFavorite(!preferencesHelper.isHideFavorite)
                106 -> preferencesHelper.setHideChannel(!preferencesHelper.isHideChannel)
                108 -> preferencesHelper.setHideConversation(!preferencesHelper.isHideConversation)
                111 -> preferencesHelper.setHideChatBot(!preferencesHelper.isHideChatBot)
            }
        }

        fun onDummyRootClick() {
            // does nothing
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }

        init {
            // Fills the lateinit view fields and click listeners, which bindViewHolder reads
            // later.
            ButterKnife.bind(this, view)
        }
    }


    companion object {
        private fun isOriginExpanded(
            drawer: Drawer,
            preferencesHelper: PreferencesHelper
        ): Boolean {
            // Example: type 106 with channels not hidden starts expanded.
            when (drawer.viewType()) {
                104 -> return !preferencesHelper.isHideFavorite
                106 -> return !preferencesHelper.isHideChannel
                108 -> return !preferencesHelper.isHideConversation
                111 -> return !preferencesHelper.isHideChatBot
            }

            // Headers without a hide preference are always expanded
            return true
        }
    }
}
