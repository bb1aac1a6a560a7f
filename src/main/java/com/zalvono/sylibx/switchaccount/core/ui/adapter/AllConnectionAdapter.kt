/*
 * RecyclerView adapter for a list of connection history rows, where each wrapper holds a record
 * plus hostname, online state, badge count, avatar color and a current-use flag. Callers replace
 * the whole list with addAll, then remove or refresh single rows found by equality on the record,
 * scanning from the start. List reads and writes in the adapter methods, and the row click
 * handler, hold the adapter's monitor. Row taps, the overflow button and the HTTP hint turn into
 * Callbacks calls or a popup tip, and category picks which popup menu is shown.
 */
package com.zalvono.sylibx.switchaccount.core.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.MeasureSpec
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.switchaccount.R
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper
import java.util.Locale

/**
 * category only chooses the popup menu resource; isSupportOnlineStatus, false by default, decides
 * whether isOnline drives the offline and loading indicators at all.
 */
class AllConnectionAdapter(
    private val mCallbacks: Callbacks,
    val category: Category,
    private val isSupportOnlineStatus: Boolean = false
) : RecyclerView.Adapter<AllConnectionAdapter.ViewHolder>() {

    /**
     * Backing list for every row; a position given by RecyclerView indexes straight into it.
     */
    private val mRecordWrappers = ArrayList<HistoryRecordWrapper>()

    /**
     * Row taps split on mIsCurrentUsed into login or current; the remove item splits the same way,
     * and every other menu item goes to onClickHistoryMenuItem with the whole wrapper.
     */
    interface Callbacks {
        fun onClickHistoryLogin(historyRecord: HistoryRecord)
        fun onClickHistoryRemove(historyRecord: HistoryRecord)
        fun onClickCurrent(historyRecord: HistoryRecord)
        fun onClickCurrentRemove(historyRecord: HistoryRecord)
        fun onClickHistoryMenuItem(menuItem: MenuItem, recordWrapper: HistoryRecordWrapper)
    }

    @Synchronized
    fun addAll(recordWrappers: List<HistoryRecordWrapper>) {
        // An empty list returns before clearing, so the rows already shown stay on screen.
        if (recordWrappers.isEmpty()) return
        mRecordWrappers.clear()
        mRecordWrappers.addAll(recordWrappers)
        notifyDataSetChanged()
    }

    /**
     * Only the first wrapper whose record equals the argument is removed, and just that position
     * is notified so the removal can animate; null or no match changes nothing.
     */
    @Synchronized
    fun remove(record: HistoryRecord?) {
        if (record == null) return
        for (i in mRecordWrappers.indices) {
            val recordWrapper = mRecordWrappers[i]
            if (recordWrapper.mHistoryRecord == record) {
                mRecordWrappers.removeAt(i)
                notifyItemRemoved(i)
                return
            }
        }
    }

    /**
     * True if any wrapper's record equals the argument; null is always false.
     */
    fun contain(record: HistoryRecord?): Boolean {
        synchronized(this) {
            if (record != null) {
                mRecordWrappers.forEach {
                    if (it.mHistoryRecord == record)
                        return true
                }
            }
            return false
        }
    }

    /**
     * Finds the first matching index and asks RecyclerView to rebind that row through
     * onBindViewHolder; no match leaves pos at -1 and does nothing.
     */
    @Synchronized
    fun notifyItemChangedByHistoryRecord(record: HistoryRecord?) {
        if (record == null) return
        var pos = -1
        for (i in mRecordWrappers.indices) {
            val item = mRecordWrappers[i]
            if (item.mHistoryRecord == record) {
                pos = i
                break
            }
        }
        if (pos >= 0) {
            notifyItemChanged(pos)
        }
    }

    /**
     * Returns the backing list itself rather than a copy, so readers see later changes and read it
     * without the lock.
     */
    internal val items: List<HistoryRecordWrapper>
        get() = mRecordWrappers

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_connection_sa, parent, false
            )
        )
    }

    /**
     * Runs under the adapter lock. Address, hint and account are only written when non-empty, so
     * otherwise they keep whatever the recycled holder last showed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = synchronized(this) {
        val recordWrapper = mRecordWrappers[position]
        val record = recordWrapper.mHistoryRecord
        if (!TextUtils.isEmpty(record.userInputAddress)) {
            holder.address.text = record.userInputAddress
            // The hint appears only for non-HTTPS addresses.
            holder.httpHint.visibility = if (record.isHttps) GONE else VISIBLE
        }
        if (recordWrapper.mHostname.isNullOrEmpty()) {
            holder.hostname.visibility = GONE
            holder.statusLoading.visibility = GONE
            holder.offline.visibility = GONE
        } else {
            holder.hostname.visibility = VISIBLE
            holder.hostname.text = recordWrapper.mHostname
            if (isSupportOnlineStatus) {
                // isOnline has three states: true hides both indicators, false shows offline, and
                // null shows the loading view while status is unknown.
                when (recordWrapper.isOnline) {
                    true -> {
                        holder.offline.visibility = GONE
                        holder.statusLoading.visibility = GONE
                    }

                    false -> {
                        holder.offline.visibility = VISIBLE
                        holder.statusLoading.visibility = GONE
                    }

                    else -> {
                        holder.offline.visibility = GONE
                        holder.statusLoading.visibility = VISIBLE
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(record.account)) {
            holder.account.text = record.account
            // The avatar is the first character, upper-cased in the default locale, so "bob" gives
            // "B".
            holder.avatar.text = record.account.substring(0, 1)
                .uppercase(Locale.getDefault())
        }
        val badgeNumber = recordWrapper.mBadgeNumber
        if (badgeNumber > 0) {
            holder.badge.visibility = VISIBLE
            // Caps the text at two digits, e.g. 7 shows "7" and 150 shows "99+"; zero or negative
            // hides the badge.
            holder.badge.text =if (badgeNumber <= 99) badgeNumber.toString() else "99+"
        } else {
            holder.badge.visibility = GONE
        }
        (holder.avatar.background as? ShapeDrawable)?.paint?.color = recordWrapper.mAvatarColor
        (holder.avatar.background as? GradientDrawable)?.setColor(recordWrapper.mAvatarColor)
        (holder.avatar.background as? ColorDrawable)?.setColor(recordWrapper.mAvatarColor)

        // The tick marks the row in current use, the same flag that routes taps to onClickCurrent.
        holder.isCurrentTick.visibility = if(recordWrapper.mIsCurrentUsed) View.VISIBLE else View.GONE
    }

    @Synchronized
    override fun getItemCount(): Int = mRecordWrappers.size

    /**
     * Caches the row's views once per holder and serves as the listener for its own popup menu.
     */
    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view),
        PopupMenu.OnMenuItemClickListener {

        val clickableArea: ViewGroup = itemView.findViewById(R.id.clickable_area)
        val address: TextView = itemView.findViewById(R.id.ip_address)
        val httpHint: View = itemView.findViewById(R.id.http_hint)
        val hostname: TextView = itemView.findViewById(R.id.hostname)
        val statusLoading: View = itemView.findViewById(R.id.status_loading)
        val offline: View = itemView.findViewById(R.id.offline)
        val account: TextView = itemView.findViewById(R.id.account)
        val badge: TextView = itemView.findViewById(R.id.badge_number)
        val more: ImageView = itemView.findViewById(R.id.more)
        val avatar: TextView = itemView.findViewById(R.id.avatar)
        val isCurrentTick: ImageView = itemView.findViewById(R.id.isCurrent)

        init {
            clickableArea.setOnClickListener {
                // adapterPosition is read at click time, not bind time, so the row's position after
                // moves or removals is used. It may be -1, which onClick rejects.
                onClick(adapterPosition)
            }
            more.setOnClickListener {
                onMoreViewClick(it)
            }
            httpHint.setOnClickListener {
                HttpTipWindow(it).showAbove()
            }
        }

        /**
         * Locks on the holder object; after the bounds check, true tells PopupMenu the pick was
         * handled.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean = synchronized(this) {
            val position = adapterPosition
            // Menu picks can arrive after the row was removed, so NO_POSITION (-1) returns false.
            if (position < 0 || position >= mRecordWrappers.size) {
                return false
            }

            val recordWrapper = mRecordWrappers[position]
            val record = recordWrapper.mHistoryRecord

            when (item.itemId) {
                R.id.remove -> {
                    if (recordWrapper.mIsCurrentUsed) {
                        mCallbacks.onClickCurrentRemove(record)
                    } else {
                        mCallbacks.onClickHistoryRemove(record)
                    }
                }

                else -> mCallbacks.onClickHistoryMenuItem(item, recordWrapper)
            }

            return true
        }

        /**
         * Takes the adapter lock so the size check and lookup see the same list.
         */
        private fun onClick(position: Int): Unit = synchronized(this@AllConnectionAdapter) {
            if (position < 0 || position >= mRecordWrappers.size) {
                return
            }
            val recordWrapper = mRecordWrappers[position]
            if (!recordWrapper.mIsCurrentUsed) {
                mCallbacks.onClickHistoryLogin(recordWrapper.mHistoryRecord)
            }else{
                mCallbacks.onClickCurrent(recordWrapper.mHistoryRecord)
            }
        }

        /**
         * Current and History share one menu resource while Other has its own; the listener is set
         * before show so picks reach onMenuItemClick.
         */
        private fun onMoreViewClick(view: View) {
            val menuId = when(category){
                Category.Current -> R.menu.menu_all_connection_current_history
                Category.History -> R.menu.menu_all_connection_current_history
                Category.Other -> R.menu.menu_all_connection_other_history
            }
            val popupMenu = PopupMenu(view.context, view)
            popupMenu.setOnMenuItemClickListener(this)
            popupMenu.inflate(menuId)
            popupMenu.show()
        }
    }

    /**
     * The content is measured with UNSPECIFIED in init so showAbove can use its natural size
     * before the popup is ever shown.
     */
    private class HttpTipWindow(private val anchorView: View) : PopupWindow() {
        init {
            val context = anchorView.context
            contentView = LayoutInflater.from(context).inflate(R.layout.view_http_hint, null, false)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            elevation = context.resources.getDimension(R.dimen.http_tip_elevation)
            contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        }

        // Shows the tip horizontally centered above the anchor view
        fun showAbove() {
            val wrapSize= Size(contentView.measuredWidth, contentView.measuredHeight)
            val yOffset = anchorView.context.resources.getDimension(R.dimen.http_tip_y_offset).toInt()
            // Centers the tip on the anchor: anchor 40 wide and content 200 wide gives (40 - 200)
            // / 2 = -80.
            val offsetX = (anchorView.width - wrapSize.width)/2
            // showAsDropDown starts below the anchor, so moving up by content, anchor and gap
            // lifts it above; heights 100 and 40 with an 8 gap give -148, leaving its bottom 8
            // above the anchor's top.
            val offsetY = (wrapSize.height + anchorView.height + yOffset) * -1
            PopupWindowCompat.showAsDropDown(this, anchorView, offsetX, offsetY, Gravity.START)
        }
    }
}
