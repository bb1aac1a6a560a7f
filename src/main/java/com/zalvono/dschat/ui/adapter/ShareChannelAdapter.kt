/*
 * Shows a filtered list of Drawer rows (channels plus header rows) and reports which channel the
 * user picks. addAll stores the full list and filter(input) stores the query; both rerun the
 * private filter(). That pipeline keeps matching channels and drops empty section headers on an io
 * thread, diffs against the shown list, then swaps mItemList and dispatches updates on the main
 * thread. mItemList is shared between those threads and is accessed only through the StampedLock
 * helpers. Row clicks reach the fragment only if it implements Callbacks.
 */
package com.zalvono.dschat.ui.adapter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.zalvono.dschat.R
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Drawer
import com.zalvono.dschat.ext.optimisticRead
import com.zalvono.dschat.ext.read
import com.zalvono.dschat.ext.write
import com.zalvono.dschat.util.diff.DrawerDiffCallback
import java.util.ArrayList
import java.util.concurrent.locks.StampedLock
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The fragment is used only to find Callbacks; if it does not implement the interface, row and
 * header clicks do nothing.
 */
class ShareChannelAdapter @Inject constructor(fragment: Fragment, private val mPreferencesHelper: PreferencesHelper) : RecyclerView.Adapter<ShareChannelAdapter.ViewHolder>() {
    /**
     * The rows currently shown. They are written only in filter()'s main-thread subscriber and
     * read through readItemListSafely.
     */
    @VisibleForTesting
    internal val mItemList = ArrayList<Drawer>()
    /**
     * Compared with each channel's channelId() to show selectView. bind() does not notify, so rows
     * already on screen keep their marker until they are rebound.
     */
    private var mChannelId: Int = 0
    /**
     * The current query. An empty string keeps every channel, and null from filter(input) becomes
     * empty.
     */
    private var mInput = ""
    /**
     * The unfiltered list exactly as passed to addAll. It is not copied, and each filter run
     * starts from it.
     */
    private var mImmutableOriginalList: List<Drawer> = emptyList()
    private var mCallbacks: ShareChannelAdapter.Callbacks? = null
    /**
     * The last filter run. It is cancelled before a new one starts, so an older run cannot
     * overwrite a newer result.
     */
    private var mFilterSubscription: Subscription? = null

    override fun getItemCount(): Int = readItemListSafely { it.size }

    /**
     * Guards mItemList between the io-thread snapshot taken for the diff and the main-thread
     * replacement.
     */
    private val mItemStampedLock = StampedLock()

    init {
        if (fragment is Callbacks) {
            mCallbacks = fragment
        }
    }

    fun bind(channelId: Int) {
        mChannelId = channelId
    }

    fun addAll(itemList: List<Drawer>) {
        mImmutableOriginalList = itemList
        filter()
    }

    fun filter(input: String?) {
        mInput = input ?: ""
        filter()
    }

    /**
     * Runs the lambda on mItemList and returns its result. It uses the optimisticRead extension by
     * default and the read extension when isOptimistic is false.
     */
    private fun <T> readItemListSafely(
        isOptimistic: Boolean = true,
        readLockAction: (List<Drawer>) -> T
    ) =
        if (isOptimistic) {
            mItemStampedLock.optimisticRead { readLockAction(mItemList) }
        } else {
            mItemStampedLock.read { readLockAction(mItemList) }
        }

    private fun <T> writeItemListSafely(writeLockAction: (MutableList<Drawer>) -> T) =
        mItemStampedLock.write {
            writeLockAction(mItemList)
        }

    private fun filter() {
        // Cancels any pending run before its result is applied.
        mFilterSubscription?.unsubscribe()
        mFilterSubscription = Observable.from(mImmutableOriginalList)
            .filter { drawer1 ->
                if (mInput.isEmpty() || drawer1 !is Channel) {
                    // Header rows and all channels pass when the query is empty, so whether a
                    // header stays is decided later by the two header steps.
                    true
                } else drawer1.conversationDisplayName(mPreferencesHelper.myUserId)!!.contains(mInput, ignoreCase = true)
            }
            .toList()
            .flatMap(this::observeFavoriteHeaderVisible)
            .flatMap(this::observeChannelHeaderVisible)
            .map { list ->
                val oldItemList = readItemListSafely(false) { it.toList() }
                // Moves are not detected. For example, old [104 header, A, B] against new [104
                // header, A] yields a single removal at position 2.
                val diffResult = DiffUtil.calculateDiff(
                    DrawerDiffCallback(
                        oldItemList,
                        list,
                        mPreferencesHelper.myUserId
                    ), false
                )
                // The new list travels with its diff so that both are applied together on the main
                // thread.
                list to diffResult
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pair ->
                val list = pair.first
                val diffResult = pair.second

                // The contents are replaced before dispatching, so the counts RecyclerView queries
                // match the list the diff was computed for.
                writeItemListSafely {
                    it.clear()
                    it.addAll(list)
                }

                diffResult.dispatchUpdatesTo(this@ShareChannelAdapter)
            }, { e ->
                Log.e(TAG, "filter() failed: ", e)
            })
    }

    /**
     * The row's own viewType() decides both the layout and the branch taken in onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = readItemListSafely { it[position].viewType() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            // These header types get the header layout, and HeadHolder keeps the type so that
            // create() knows which header was tapped.
            104, 106, 108, 111 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_share_channel_hd, parent, false)
                HeadHolder(itemView, viewType)
            }

            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_share_channel, parent, false)
                .run { ChannelHolder(this) }
        }


    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val drawer = readItemListSafely { it[position] }
        when (drawer.viewType()) {
            // The channel row types. A non-Channel item or a non-ChannelHolder holder leaves the
            // row unbound without error.
            103, 105, 107,
            109, 110, 112 -> {
                val channel = drawer as? Channel ?: return@onBindViewHolder
                holder as? ChannelHolder ?: return@onBindViewHolder

                val type = channel.type()

                holder.apply {
                    // If the layout has no status view, the whole bind returns here, so the name
                    // and selection marker are not set either.
                    statusView ?: return@onBindViewHolder
                    // Holders are recycled, so the background and image set for a previous channel
                    // are cleared first; queryMembers may set a background.
                    statusView!!.setBackgroundResource(0)
                    statusView!!.setImageResource(0)
                    // The checks are tried in order: public, then private, then the bot,
                    // conversation and chatbot flags. The first match sets the icon, and a channel
                    // matching none keeps the cleared view.
                    if ("public" == type) {
                        statusView!!.setImageResource(R.drawable.bt_public_share)
                    } else if ("private" == type) {
                        val encrypt = R.drawable.bt_encrypt_share
                        val private = R.drawable.bt_private_share
                        statusView!!.setImageResource(if (channel.encrypted()) encrypt else private)
                    } else if (channel.isSynoBot) {
                        statusView!!.setImageResource(R.drawable.bt_myspace_share)
                    } else if (channel.isConversation) {
                        // For an unencrypted conversation, queryMembers picks a member count or a
                        // presence icon instead.
                        if (channel.encrypted()) statusView!!.setImageResource(R.drawable.bt_encrypt_share)
                        else queryMembers(channel, this)
                    } else if (channel.isChatBot) {
                        statusView!!.setImageResource(R.drawable.bt_bot_share)
                    }

                    nameView?.text = channel.conversationDisplayName(mPreferencesHelper.myUserId)
                    selectView?.let { it.visibility = if (channel.channelId() == mChannelId) View.VISIBLE else View.GONE }
                }
            }

            // This header type hides createView and shows the favorite label.
            104 -> {
                holder as? HeadHolder ?: return@onBindViewHolder
                holder.apply {
                    createView?.visibility = View.GONE
                    nameView?.setText(R.string.favorite)
                }
            }

            106 -> {
                holder as? HeadHolder ?: return@onBindViewHolder
                holder.apply {
                    createView?.visibility = View.GONE
                    nameView?.setText(R.string.channel)
                }
            }

            // This is the only header with a visible createView, whose tap leads to
            // onInviteAnonymous through create().
            108 -> {
                holder as? HeadHolder ?: return@onBindViewHolder
                holder.apply {
                    createView?.visibility = View.VISIBLE
                    nameView?.setText(R.string.direct_message)
                }
            }

            111 -> {
                holder as? HeadHolder ?: return@onBindViewHolder
                holder.apply {
                    createView?.visibility = View.GONE
                    nameView?.setText(R.string.chatbot)
                }
            }
        }
    }

    /**
     * A partial rebind reads every payload in order, since DiffUtil may merge several for one
     * position, and expects each to be a Bundle. Only "channelName" is applied, the last one
     * winning. With no payloads it falls back to a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            val drawer = readItemListSafely { it[position] }
            for (payload in payloads) {
                val bundle = payload as Bundle

                if (bundle.containsKey("channelName")) {
                    val channelName = bundle.getString("channelName")
                    if (drawer is Channel && holder is ChannelHolder) {
                        holder.nameView?.text = channelName
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    @VisibleForTesting
    internal fun observeFavoriteHeaderVisible(drawers: List<Drawer>): Observable<List<Drawer>> {
        return Observable.from(drawers)
            .filter { drawer -> drawer is Channel && drawer.isStar }
            .isEmpty()
            .flatMap { favoriteChannelEmpty ->
                if (favoriteChannelEmpty) {
                    Observable
                        .from(drawers)
                        .filter { drawer -> drawer.viewType() != 104 }
                        .toList()
                } else {
                    Observable.just(drawers)
                }
            }
    }

    @VisibleForTesting
    internal fun observeChannelHeaderVisible(drawers: List<Drawer>): Observable<List<Drawer>> {
        return Observable.from(drawers)
            .filter { drawer -> drawer is Channel && !drawer.isStar && (drawer.isPublicOrPrivate) }
            .isEmpty()
            .flatMap { channelEmpty ->
                if (channelEmpty) {
                    Observable
                        .from(drawers)
                        .filter { drawer -> drawer.viewType() != 106 }
                        .toList()
                } else {
                    Observable.just(drawers)
                }
            }
    }

    /**
     * With null users it returns, leaving the status view cleared by the caller. More than two
     * users shows the count over a member background. Otherwise the count is cleared and every
     * user other than the current one sets an online or offline image, with the last such user
     * winning.
     */
    private fun queryMembers(channel: Channel, itemHolder: ChannelHolder) {
        val userList = channel.users() ?: return

        val numberView = itemHolder.numberView
        val statusView = itemHolder.statusView

        val size = userList.size

        if (size > 2) {
            numberView?.text = size.toString()

            statusView?.run {
                setBackgroundResource(R.drawable.share_member_bg)
            }
        } else {
            numberView?.text = ""

            for (user in userList) {
                if (user.userId() == mPreferencesHelper.myUserId) continue
                val isOnline = "online" == user.status()

                statusView?.run {
                    val online = R.drawable.share_user_online
                    val offline = R.drawable.share_user_offline
                    setImageResource(if (isOnline) online else offline)
                }
            }
        }
    }

    /**
     * The id is just the row's position, so it follows the position rather than the Drawer.
     */
    override fun getItemId(position: Int) = position.toLong()

    inner class HeadHolder(itemView: View, private val viewType: Int) : ViewHolder(itemView) {
        @JvmField
        var nameView: TextView? = null
        @JvmField
        var createView: ImageView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        // Only the type-108 header reacts to a tap; the other header types ignore it.
        fun create() {
            when (viewType) {
                108 -> {
                    mCallbacks?.onInviteAnonymous()
                }
                else -> {}
            }
        }
    }

    inner class ChannelHolder(itemView: View) : ViewHolder(itemView) {
        @JvmField
        var statusView: ImageView? = null
        @JvmField
        var numberView: TextView? = null
        @JvmField
        var nameView: TextView? = null
        @JvmField
        var selectView: ImageView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun onItemClicked() {
            // Uses adapterPosition so the click maps to the item in mItemList; a removed row has
            // none and is ignored.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val drawer = readItemListSafely { it[position] }
            if (drawer is Channel) mCallbacks?.onSelectChannel(drawer)
        }
    }

    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by the fragment passed to the constructor. onSelectChannel receives a tapped
     * Channel row, and onInviteAnonymous fires from the type-108 header's create view.
     */
    interface Callbacks {
        fun onSelectChannel(channel: Channel)
        fun onInviteAnonymous()
    }

    companion object {
        private const val TAG = "ShareChannelAdapter"
    }
}
