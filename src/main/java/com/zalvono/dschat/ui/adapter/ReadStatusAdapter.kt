/*
 * Shows a searchable list of users, each row with an initial letter, a display name and an avatar,
 * and reports a tapped user to the hosting fragment when that fragment implements Callbacks.
 * addAll replaces the full list and reruns filter. filter matches users against the text, drops
 * disabled ones and diffs the result against the shown list. It then swaps in the new list and
 * dispatches the diff on the main thread. Payload bundles from DiffCallback let the payload
 * overload of onBindViewHolder redraw only the changed parts of a row through handleKey.
 */
package com.zalvono.dschat.ui.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zalvono.dschat.R
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.widget.CheckableRelativeLayout

import java.util.Locale

import javax.inject.Inject

import org.apache.commons.lang3.builder.EqualsBuilder

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ReadStatusAdapter @Inject constructor(
    private val mFragment: Fragment,
    private val mCommonViewBinder: CommonViewBinder
) : RecyclerView.Adapter<ReadStatusAdapter.ViewHolder>() {

    /**
     * Text that addAll passes to filter. Null is treated as empty input, which matches every user.
     */
    private var mInput: String? = null
    /**
     * Full unfiltered list, replaced by addAll and read by every filter run.
     */
    private val mOriginalValues = ArrayList<User>()
    /**
     * Rows currently shown. Adapter positions index this list, and only the filter subscriber
     * replaces it.
     */
    private val mItems = ArrayList<User>()
    private var mCallbacks: Callbacks? = null
    /**
     * Latest filter run, unsubscribed before a new run starts so only the newest result reaches
     * mItems.
     */
    private var mFilterSubscription: Subscription? = null

    interface Callbacks {
        fun onSelectUser(user: User)
    }

    /**
     * Copies both lists, so clearing or refilling mItems after the diff starts cannot shift the
     * positions the diff reads.
     */
    class DiffCallback(
        oldUserList: List<User>,
        newUserList: List<User>
    ) : DiffUtil.Callback() {
        private val oldUserList: MutableList<User>
        private val newUserList: MutableList<User>

        init {
            this.oldUserList = ArrayList(oldUserList)
            this.newUserList = ArrayList(newUserList)
        }

        override fun getOldListSize(): Int = oldUserList.size

        override fun getNewListSize(): Int = newUserList.size

        /**
         * Identity is the userId alone, so a user whose name or avatar changed is updated in place
         * rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldUser = oldUserList[oldItemPosition]
            val newUser = newUserList[newItemPosition]
            return oldUser.userId() == newUser.userId()
        }

        /**
         * Six fields are compared. When all match, DiffUtil reports no change and getChangePayload
         * is not called.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldUser = oldUserList[oldItemPosition]
            val newUser = newUserList[newItemPosition]

            return EqualsBuilder()
                .append(oldUser.userId(), newUser.userId())
                .append(oldUser.username(), newUser.username())
                .append(oldUser.nickname(), newUser.nickname())
                .append(oldUser.avatarColor(), newUser.avatarColor())
                .append(oldUser.avatarVersion(), newUser.avatarVersion())
                .append(oldUser.selected(), newUser.selected())
                .isEquals
        }

        /**
         * DiffUtil calls this only for items with the same userId whose contents differ. The
         * bundle carries just the changed fields. Username and nickname go in together when either
         * changes, because both the initial and the display name depend on both. Example: nickname
         * "ann" becomes "Bea" with the username unchanged; the bundle gets KEY_USERNAME and
         * KEY_NICKNAME, and handleKey redraws the initial as "B".
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val bundle = Bundle()
            val oldUser = oldUserList[oldItemPosition]
            val newUser = newUserList[newItemPosition]

            val oldUsername = oldUser.username()
            val oldNickname = oldUser.nickname()
            val newUsername = newUser.username()
            val newNickname = newUser.nickname()
            if (!TextUtils.equals(oldUsername, newUsername) || !TextUtils.equals(
                    oldNickname,
                    newNickname
                )
            ) {
                bundle.putString(KEY_USERNAME, newUsername)
                bundle.putString(KEY_NICKNAME, newNickname)
            }
            if (!TextUtils.equals(oldUser.publicKey(), newUser.publicKey())) {
                bundle.putString(KEY_PUBLIC_KEY, newUser.publicKey())
            }
            if (!TextUtils.equals(oldUser.avatarColor(), newUser.avatarColor())) {
                bundle.putString(KEY_AVATAR_COLOR, newUser.avatarColor())
            }
            if (oldUser.avatarVersion() != newUser.avatarVersion()) {
                bundle.putLong(KEY_AVATAR_VERSION, newUser.avatarVersion())
            }
            if (oldUser.selected() != newUser.selected()) {
                bundle.putBoolean(KEY_SELECTED, newUser.selected())
            }
            return bundle
        }
    }

    init {
        // Without this match mCallbacks stays null, and row clicks are silently dropped.
        if (mFragment is Callbacks) mCallbacks = mFragment
    }

    /**
     * Full bind. The initial is the first character of the nickname, uppercased, or of the
     * username when the nickname is empty. An empty nickname therefore needs a non-empty, non-null
     * username, or substring and !! throw.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = mItems[position]
        val nickname = user.nickname()
        if (!TextUtils.isEmpty(nickname)) {
            holder.initialView.text = nickname!!.substring(0, 1).uppercase()
        } else {
            holder.initialView.text = user.username()!!.substring(0, 1).uppercase()
        }

        holder.nameView.text = user.displayName()
        showAvatar(user, holder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, which the base class routes to the
            // two-argument onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Every payload is read, since DiffUtil may merge several payloads for one position
            // into this list. Any non-Bundle payload falls back to a full rebind.
            if (payloads.any { it !is Bundle }) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            val user = mItems[position]
            for (payload in payloads) {
                for (key in (payload as Bundle).keySet()) {
                    handleKey(key, holder, user)
                }
            }
        }
    }

    /**
     * Existing rows are kept and animated through the diff rather than reset with
     * notifyDataSetChanged.
     */
    fun addAll(items: List<User>) {
        mOriginalValues.clear()
        mOriginalValues.addAll(items)
        filter(mInput)
    }

    /**
     * Filter users by the input text
     *
     * @param inputText user input
     */
    fun filter(inputText: String?) {
        // Cancels a pending run so its older diff result is never dispatched.
        mFilterSubscription?.unsubscribe()
        mFilterSubscription = Observable.from(mOriginalValues)
            .filter { it ->
                val input = inputText ?: ""
                val nickname = it.nickname()
                // Empty input keeps every user. Disabled ones are still removed in the map step.
                if (TextUtils.isEmpty(input)) return@filter true
                // Matches on a case-insensitive substring, trying the nickname first, then the
                // username.
                if (!TextUtils.isEmpty(nickname) && nickname!!.lowercase()
                        .contains(input.lowercase())
                ) return@filter true
                val username = it.username()
                if (!TextUtils.isEmpty(username) && username!!.lowercase()
                        .contains(input.lowercase())
                ) return@filter true
                // Last resort: matches against the whole toString text of the user, lowercased
                // with Locale.ROOT.
                val userStr = it.toString()
                userStr.lowercase(Locale.ROOT)
                    .contains(input.lowercase(Locale.ROOT))
            }
            .toList()
            .map<Pair<List<User>, DiffUtil.DiffResult?>> { it ->
                val tmpList = ArrayList<User>()
                for (user in it) {
                    // Disabled users are dropped after matching, so they never appear whatever the
                    // input.
                    if (user.isDisabled()) continue
                    tmpList.add(user)
                }

                // The diff runs against the current mItems, which is only replaced later on the
                // main thread. A newer filter call cancels the pending one, so only a result
                // diffed against the current list is applied.
                val diffResult = DiffUtil.calculateDiff(
                    DiffCallback(mItems, tmpList),
                    false
                )

                // return data
                Pair<List<User>, DiffUtil.DiffResult?>(tmpList, diffResult)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                val tmpList = it.first
                val diffResult = it.second

                if (tmpList != null) {
                    mItems.clear()
                    mItems.addAll(tmpList)
                }
                // mItems is replaced before dispatching, so the adapter callbacks triggered here
                // read the new size and items.
                diffResult?.dispatchUpdatesTo(this)
            }
    }

    override fun getItemCount(): Int = mItems.size

    /**
     * The click listener is attached once per holder at creation, not at each bind.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_simple_user, parent, false
        )
    ).bindClickEvent()

    /**
     * Handle diff payload
     *
     * @param key payload key
     * @param holder  view holder
     * @param user    user
     */
    private fun handleKey(key: String, holder: ViewHolder, user: User) {
        // Only KEY_USERNAME and the two avatar keys trigger work. A nickname change is still
        // redrawn because KEY_USERNAME always accompanies it. The public key and selection keys
        // change nothing in the row.
        when (key) {
            KEY_USERNAME -> {
                val nickname = user.nickname()
                if (!TextUtils.isEmpty(nickname)) {
                    holder.initialView.text = nickname!!.substring(0, 1).uppercase()
                } else {
                    holder.initialView.text = user.username()!!.substring(0, 1).uppercase()
                }
                holder.nameView.text = user.displayName()
            }

            KEY_AVATAR_VERSION, KEY_AVATAR_COLOR ->
                showAvatar(user, holder)
        }
    }

    /**
     * Show avatar of user
     *
     * @param user   user
     * @param holder view holder
     */
    private fun showAvatar(
        user: User,
        holder: ViewHolder
    ) {
        // Avatar drawing is delegated to the injected binder, which receives the fragment, the
        // user and both avatar views.
        mCommonViewBinder.bindAvatar(
            mFragment,
            user,
            holder.avatarView,
            holder.avatarLayout
        )
    }

    /**
     * Inner class so the click handler can read mItems and mCallbacks of the adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userLayout: CheckableRelativeLayout = itemView.findViewById(R.id.user_layout)
        var avatarLayout: FrameLayout = itemView.findViewById(R.id.avatar_layout)
        var avatarView: ImageView = itemView.findViewById(R.id.avatar)
        var initialView: TextView = itemView.findViewById(R.id.initial)
        var nameView: TextView = itemView.findViewById(R.id.name)

        fun bindClickEvent(): ViewHolder {
            // user layout
            userLayout.setOnClickListener {
                // adapterPosition is read at click time rather than captured at bind, so the user
                // matches mItems after diff updates. A removed row has none and is ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val user = mItems[position]
                mCallbacks?.onSelectUser(user)
            }
            return this
        }
    }

    companion object {
        /**
         * These keys exist only inside the diff payload bundles that DiffCallback builds and
         * handleKey reads.
         */
        private const val KEY_USERNAME = "username"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_PUBLIC_KEY = "publicKey"
        private const val KEY_AVATAR_VERSION = "avatarVersion"
        private const val KEY_AVATAR_COLOR = "avatarColor"
        private const val KEY_SELECTED = "selected"
    }
}
