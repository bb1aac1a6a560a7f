/*
 * Shows a filterable list of users as RecyclerView rows, each with an avatar, an initial and a
 * display name. addAll, remove and reset edit the unfiltered list and then rerun filter with the
 * last query. filter rebuilds the shown list and sends DiffUtil updates, so rows change one by one
 * instead of through a full refresh. DiffCallback attaches a Bundle of the changed fields, and the
 * payload form of onBindViewHolder uses it to redraw only the name or only the avatar.
 */
package com.zalvono.dschat.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;

import rx.Observable;

public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.ViewHolder> {

    private static final String TAG = SelectedMemberAdapter.class.getSimpleName();

    private static final String KEY_USERNAME = "username";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR_COLOR = "avatarColor";
    private static final String KEY_AVATAR_VERSION = "avatarVersion";

    private Fragment mFragment;
    private CommonViewBinder mCommonViewBinder;

    //Filter fields
    private List<User> mOriginalValues;
    /**
     * The filtered rows the adapter actually shows. Every position passed to the bind methods
     * indexes this list, not the unfiltered one.
     */
    private List<User> mUsers;
    /**
     * The last query. It is null until filter first runs and is never null after that.
     */
    private String mInput;

    @Inject
    public SelectedMemberAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        this.mCommonViewBinder = commonViewBinder;
        // The unfiltered list is copy-on-write, so the iteration inside filter works on a snapshot
        // while another call edits the list.
        mOriginalValues = new CopyOnWriteArrayList<>();
        mUsers = new ArrayList<>();
    }

    /**
     * Replaces rather than appends. The old unfiltered users are dropped and the current query is
     * applied to the new ones, so an active search survives a reload.
     */
    public void addAll(Collection<User> collection) {
        // clear old data and add new data
        mOriginalValues.clear();
        mOriginalValues.addAll(collection);
        filter(mInput);
    }

    /**
     * Keeps a user when the query is empty or when it occurs, ignoring case, in the nickname or
     * else in the username. For example, "al" keeps nickname "Sally" and username "alex". No
     * scheduler is applied, so the chain runs on the calling thread and the adapter is updated
     * before filter returns.
     */
    public void filter(String input) {
        // Null is stored as the empty query, which keeps every user.
        mInput = input == null ? "" : input;
        Observable.from(mOriginalValues)
                .filter(user -> {
                    if (TextUtils.isEmpty(mInput)) {
                        return true;
                    }

                    String nickname = user.nickname();
                    if (!TextUtils.isEmpty(nickname) && nickname.toLowerCase().contains(mInput.toLowerCase())) {
                        return true;
                    }

                    String username = user.username();
                    return !TextUtils.isEmpty(username) && username.toLowerCase().contains(mInput.toLowerCase());
                })
                .toList()
                .map(newData -> {
                    // The diff compares the rows currently shown with the new result. detectMoves
                    // is false, so a user whose position changes is reported as a removal plus an
                    // insertion.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mUsers, newData), false);
                    return new Pair<>(newData, diffResult);
                })
                .subscribe(pair -> {
                    List<User> filteredList = pair.first;
                    DiffUtil.DiffResult diffResult = pair.second;
                    // mUsers is swapped before dispatching, so the counts the notifications report
                    // match getItemCount.
                    mUsers.clear();
                    mUsers.addAll(filteredList);
                    diffResult.dispatchUpdatesTo(SelectedMemberAdapter.this);
                }, throwable -> {
                    // A failure anywhere in the chain is only logged, not rethrown.
                    Log.e(TAG, "filter() failed: ", throwable);
                });
    }

    /**
     * Removes each listed user from the unfiltered list, matching by User.equals, then reapplies
     * the query.
     */
    public void remove(List<User> deletedUser) {
        mOriginalValues.removeAll(deletedUser);
        filter(mInput);
    }

    /**
     * Empties the unfiltered list. With nothing left to filter, the diff removes every shown row,
     * and the query itself is kept.
     */
    public void reset() {
        mOriginalValues.clear();
        filter(mInput);
    }

    /**
     * Returns the live filtered list, not a copy; it is cleared and refilled on every filter call.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The initial comes from the nickname when it is set, otherwise from the username, and is
        // upper-cased; nickname "rob" gives "R".
        final User user = mUsers.get(position);
        final String username = user.username();
        final String nickname = user.nickname();

        if (!TextUtils.isEmpty(nickname)) {
            String initial = nickname.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        } else {
            String initial = username.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        }

        String name = displayName(username, nickname);
        holder.nameView.setText(name);

        showAvatar(user, holder);
    }

    /**
     * An empty payload list means a full rebind. Otherwise every Bundle from getChangePayload is
     * applied, in order, since DiffUtil may merge several for one position, and only the parts
     * they name.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        final User user = mUsers.get(position);
        // Merging into one Bundle means a key from a later payload overwrites the same key from an
        // earlier one, so the newest value wins.
        Bundle bundle = new Bundle();
        for (Object payload : payloads) {
            bundle.putAll((Bundle) payload);
        }
        // Only KEY_USERNAME redraws the name. getChangePayload always writes the nickname together
        // with it, so KEY_NICKNAME falls to the default branch instead of redrawing twice.
        for (String key : bundle.keySet()) {
            switch (key) {
                case KEY_USERNAME:
                    // The names are read from the payload rather than from mUsers. A missing or
                    // null nickname reads as empty, which selects the username-only form.
                    final String username = bundle.getString(KEY_USERNAME, "");
                    final String nickname = bundle.getString(KEY_NICKNAME, "");

                    if (!TextUtils.isEmpty(nickname)) {
                        String initial = nickname.substring(0, 1);
                        holder.initialView.setText(initial.toUpperCase());
                    } else {
                        String initial = username.substring(0, 1);
                        holder.initialView.setText(initial.toUpperCase());
                    }

                    String name = displayName(username, nickname);
                    holder.nameView.setText(name);
                    break;
                // Either avatar key redraws the avatar from the current User in mUsers, because
                // the avatar bind needs the whole user, not only the changed value.
                case KEY_AVATAR_COLOR:
                case KEY_AVATAR_VERSION:
                    showAvatar(user, holder);
                    break;
                default:
                    break;
            }
        }
    }

    private void showAvatar(User user, ViewHolder holder) {
        mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
    }

    /**
     * Returns "username (nickname)" when a nickname is set, for example "bob (Rob)", and the bare
     * username otherwise.
     */
    private String displayName(String username, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            return String.format(Locale.getDefault(), "%s (%s)", username, nickname);
        } else {
            return username;
        }
    }

    /**
     * Row views are filled by ButterKnife from item_user. The checkbox is hidden at creation, and
     * nothing in this adapter makes it visible again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout avatarLayout;
        ImageView avatarView;
        TextView initialView;
        TextView nameView;
        CheckBox selectBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            selectBox.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor copies both lists, so the snapshot being diffed is unaffected when filter
     * clears and refills mUsers.
     */
    class DiffCallback extends DiffUtil.Callback {

        private List<User> oldUsers;
        private List<User> newUsers;

        DiffCallback(List<User> oldUsers, List<User> newUsers) {
            this.oldUsers = new ArrayList<>(oldUsers);
            this.newUsers = new ArrayList<>(newUsers);
        }

        @Override
        public int getOldListSize() {
            return oldUsers.size();
        }

        @Override
        public int getNewListSize() {
            return newUsers.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            long oldUserId = oldUsers.get(oldItemPosition).userId();
            long newUserId = newUsers.get(newItemPosition).userId();
            return oldUserId == newUserId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            User oldUser = oldUsers.get(oldItemPosition);
            User newUser = newUsers.get(newItemPosition);

            return new EqualsBuilder().append(oldUser.userId(), newUser.userId())
                    .append(oldUser.username(), newUser.username())
                    .append(oldUser.nickname(), newUser.nickname())
                    .append(oldUser.avatarColor(), newUser.avatarColor())
                    .append(oldUser.avatarVersion(), newUser.avatarVersion())
                    .append(oldUser.selected(), newUser.selected())
                    .isEquals();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            User oldUser = oldUsers.get(oldItemPosition);
            User newUser = newUsers.get(newItemPosition);

            Bundle diff = new Bundle();

            String oldUsername = oldUser.username();
            String oldNickname = oldUser.nickname();
            String newUsername = newUser.username();
            String newNickname = newUser.nickname();
            if (!TextUtils.equals(oldUsername, newUsername) || !TextUtils.equals(oldNickname, newNickname)) {
                diff.putString(KEY_USERNAME, newUsername);
                diff.putString(KEY_NICKNAME, newNickname);
            }

            if (!TextUtils.equals(oldUser.avatarColor(), newUser.avatarColor())) {
                diff.putString(KEY_AVATAR_COLOR, newUser.avatarColor());
            }

            if (oldUser.avatarVersion() != newUser.avatarVersion()) {
                diff.putLong(KEY_AVATAR_VERSION, newUser.avatarVersion());
            }

            return diff;
        }
    }
}
