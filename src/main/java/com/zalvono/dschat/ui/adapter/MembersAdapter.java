/*
 * Shows chat members in a RecyclerView that can be filtered and selected. The full member set
 * lives in mOriginalValues. filter narrows it by passphrase presence and a case-insensitive name
 * match into mUsers, then diffs the result against the previous mUsers and dispatches the changes,
 * so rows get either a full bind or Bundle payloads applied field by field. Selection is stored
 * both as a flag on each User and as ids in mCheckedUsers, which outlives refiltering and is
 * reapplied to each new result. Row clicks go through ViewHolder.selectUser to Callbacks, which
 * must be set with bind. addAll, remove, reset and unSelect all end by re-running filter with the
 * last input and encrypt flag.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;

import rx.Observable;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {
    private final static String TAG = MembersAdapter.class.getSimpleName();

    /**
     * Keys of the change-payload Bundles built by DiffCallback and read by the partial
     * onBindViewHolder; username and nickname are always written together.
     */
    private static final String KEY_USERNAME     = "username";
    private static final String KEY_NICKNAME     = "nickname";
    private static final String KEY_PUBLIC_KEY   = "publicKey";
    private static final String KEY_SELECTED     = "selected";
    private static final String KEY_AVATAR_COLOR = "avatarColor";
    private static final String KEY_AVATAR_VERSION = "avatarVersion";

    private Callbacks       mCallbacks;
    private CommonViewBinder mCommonViewBinder;
    private PreferencesHelper mPreferencesHelper;
    private Fragment        mFragment;
    /**
     * When true, rows of users with a public key show the passphrase_configured description.
     */
    private boolean         mShowPassCodeInfo;
    /**
     * The filtered list the RecyclerView shows; its indices are adapter positions. It is cleared
     * and refilled in place, so getUsers callers hold a live view of it.
     */
    private List<User>      mUsers;
    /**
     * The unfiltered member set. Being copy-on-write, Observable.from iterates a snapshot even if
     * the list changes meanwhile.
     */
    private List<User>      mOriginalValues;
    /**
     * Ids flagged broken; they only affect rows when selection mode is off, where they show the
     * exclamation icon and clicks go to onRescueUser.
     */
    private Set<Integer>    mBrokenUserIds;
    /**
     * Ids of selected users, kept across filtering so that filter can mark them again on the new
     * result.
     */
    private Set<Integer>    mCheckedUsers;
    /**
     * True puts rows in selection mode with checkboxes; false switches clicks to profile or rescue
     * handling.
     */
    private boolean         mIsShowSelect = true;
    /**
     * mInput and mEncrypt keep the last filter arguments, which every mutator reuses when it
     * refilters.
     */
    private String          mInput;
    private boolean         mEncrypt;

    @Inject
    public MembersAdapter(Fragment fragment, PreferencesHelper preferencesHelper, CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mCommonViewBinder = commonViewBinder;
        mPreferencesHelper = preferencesHelper;
        mOriginalValues = new CopyOnWriteArrayList<>();
        mUsers = new ArrayList<>();
        mBrokenUserIds = new HashSet<>();
        mCheckedUsers = new HashSet<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Copies the given ids and ignores null; the rows are not refreshed here, so the selection
     * appears at the next filter call.
     */
    public void setSavedCheckedUser(Set<Integer> checkedUsers) {
        if (checkedUsers != null) {
            mCheckedUsers = new HashSet<>(checkedUsers);
        }
    }

    /**
     * Replaces the whole member set rather than appending. On a first call mInput is still null,
     * and filter turns it into an empty query.
     */
    public void addAll(Collection<User> users) {
        mOriginalValues.clear();
        mOriginalValues.addAll(users);
        filter(mInput, mEncrypt);
    }

    /**
     * A null list counts as empty. A full rebind happens only when the id set really changes; for
     * example [3, 3, 5] against a stored {3, 5} is equal, so nothing is redrawn.
     */
    public void setBrokenUsers(List<Integer> userIds) {
        Set<Integer> brokenIds;
        if (userIds != null) {
            brokenIds = new HashSet<>(userIds);
        } else {
            brokenIds = Collections.emptySet();
        }

        if (!mBrokenUserIds.equals(brokenIds)) {
            mBrokenUserIds = brokenIds;
            notifyDataSetChanged();
        }
    }

    /**
     * This overload always turns passphrase-only filtering off.
     */
    public void filter(String input) {
        filter(input, false);
    }

    /**
     * No scheduler is given, so the whole chain, including the diff and its dispatch, runs on the
     * calling thread before this method returns.
     */
    public void filter(String input, boolean encrypt) {
        if (input == null) {
            input = "";
        }
        mInput = input;
        mEncrypt = encrypt;

        Observable.from(mOriginalValues)
                .filter(user -> {
                    if (!mEncrypt) {
                        return true;
                    }
                    String publicKey = user.publicKey();
                    return !TextUtils.isEmpty(publicKey);
                })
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
                .map(users -> {
                    // The diff is taken against mUsers before it is replaced. Moves are not
                    // detected, so a reordered user shows as a removal plus an insertion.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mUsers, users), false);
                    return new Pair<>(users, diffResult);
                })
                .subscribe(pair -> {
                    List<User> users = pair.first;
                    DiffUtil.DiffResult diffResult = pair.second;

                    // mUsers must hold the new list before dispatchUpdatesTo, because the update
                    // notifications make the RecyclerView read it.
                    mUsers.clear();
                    mUsers.addAll(users);

                    // Ids in mCheckedUsers set the selected flag on the matching users of the new
                    // result.
                    Set<Integer> temp = new HashSet<>(mCheckedUsers);
                    for (User user : users) {
                        if (temp.contains(user.userId())) {
                            user.selected(true);
                        }
                    }
                    diffResult.dispatchUpdatesTo(this);

                    // The callback receives the live mUsers list.
                    if (mCallbacks != null) {
                        mCallbacks.onRestoreInvitedUsers(mUsers);
                    }
                }, throwable -> {
                    Log.e(TAG, "filter() failed: ", throwable);
                });
    }

    /**
     * Removal matches users by equals. Their ids also leave mCheckedUsers, so a user added back
     * later starts unselected.
     */
    public void remove(List<User> users) {
        mOriginalValues.removeAll(users);
        for (User user : users) {
            mCheckedUsers.remove(user.userId());
        }
        filter(mInput, mEncrypt);
    }

    /**
     * Both the members and the selection are dropped but the query is kept; the refilter yields an
     * empty list and dispatches removals for every row.
     */
    public void reset() {
        mOriginalValues.clear();
        mCheckedUsers.clear();
        filter(mInput, mEncrypt);
    }

    /**
     * Clears the flag and the id. A visible row gets a KEY_SELECTED payload, so only its checked
     * state is redrawn before the refilter.
     */
    public void unSelect(User user) {
        user.selected(false);
        mCheckedUsers.remove(user.userId());

        if (mUsers.contains(user)) {
            int index = mUsers.indexOf(user);
            // Replaces the equal element with this very instance, so both lists share the updated
            // object.
            mUsers.set(index, user);

            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_SELECTED, false);
            notifyItemChanged(index, bundle);
        }
        if (mOriginalValues.contains(user)) {
            int index = mOriginalValues.indexOf(user);
            mOriginalValues.set(index, user);
        }

        filter(mInput, mEncrypt);
    }

    /**
     * A full rebind is needed because checkbox and exclamation visibility depend on this flag for
     * every row.
     */
    public void showSelect(boolean isShow) {
        mIsShowSelect = isShow;
        notifyDataSetChanged();
    }

    /**
     * Reads the selected flags of the filtered list only, so selected users hidden by the current
     * query are not returned.
     */
    public List<User> getSelected() {
        return Observable.from(mUsers)
                .filter(User::selected)
                .toList()
                .toBlocking()
                .firstOrDefault(Collections.emptyList());
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    public void setShowPassCodeInfo(boolean showInfo) {
        mShowPassCodeInfo = showInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        User user = mUsers.get(position);
        String username = user.username();
        String nickname = user.nickname();

        boolean selected = user.selected();
        holder.userLayout.setChecked(selected);

        if (!TextUtils.isEmpty(nickname)) {
            String firstLetter = nickname.substring(0, 1);
            holder.initialView.setText(firstLetter.toUpperCase());
        } else {
            String firstLetter = username.substring(0, 1);
            holder.initialView.setText(firstLetter.toUpperCase());
        }

        String displayName = displayName(username, nickname);
        holder.nameView.setText(displayName);

        int myUserId = mPreferencesHelper.getMyUserId();
        // The checkbox is hidden for the current user's own row and for guests, as well as
        // whenever selection mode is off.
        if (mIsShowSelect && user.userId() != myUserId && !user.isGuest()) {
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        if (mShowPassCodeInfo) {
            if (TextUtils.isEmpty(user.publicKey())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(R.string.passphrase_configured);
            }
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        // The exclamation icon is shown only for broken users and only outside selection mode.
        boolean shouldShowExclamation = !mIsShowSelect && mBrokenUserIds.contains(user.userId());
        holder.exclamationView.setVisibility(shouldShowExclamation ? View.VISIBLE : View.GONE);

        showAvatar(user, holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind. Otherwise only the fields in the
        // Bundles are refreshed, every payload read in order, since several may be merged for
        // one position.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Later payloads overwrite earlier values for the same key. KEY_NICKNAME has no case
            // of its own: it is read alongside KEY_USERNAME, so names are redrawn once.
            User user = mUsers.get(position);
            Bundle bundle = new Bundle();
            for (Object payload : payloads) {
                bundle.putAll((Bundle) payload);
            }

            for (String key : bundle.keySet()) {
                switch (key) {
                    case KEY_USERNAME: {
                        // A missing or null value becomes "", so a cleared nickname falls back to
                        // the username's initial.
                        String username = bundle.getString(KEY_USERNAME, "");
                        String nickname = bundle.getString(KEY_NICKNAME, "");

                        if (!TextUtils.isEmpty(nickname)) {
                            String firstLetter = nickname.substring(0, 1);
                            holder.initialView.setText(firstLetter.toUpperCase());
                        } else {
                            String firstLetter = username.substring(0, 1);
                            holder.initialView.setText(firstLetter.toUpperCase());
                        }

                        String displayName = displayName(username, nickname);
                        holder.nameView.setText(displayName);
                        break;

                    }

                    case KEY_PUBLIC_KEY: {
                        String publicKey = bundle.getString(KEY_PUBLIC_KEY);
                        if (TextUtils.isEmpty(publicKey)) {
                            holder.descView.setVisibility(View.GONE);
                        } else {
                            holder.descView.setVisibility(View.VISIBLE);
                            holder.descView.setText(R.string.passphrase_configured);
                        }
                        break;
                    }

                    case KEY_SELECTED: {
                        boolean selected = bundle.getBoolean(KEY_SELECTED);
                        holder.userLayout.setChecked(selected);
                        break;
                    }

                    case KEY_AVATAR_COLOR:
                    // Either avatar key redraws the avatar from the current user rather than from
                    // the Bundle value.
                    case KEY_AVATAR_VERSION: {
                        showAvatar(user, holder);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Passes the fragment along with the user and the row's avatar views to the shared binder.
     */
    private void showAvatar(User user, ViewHolder holder) {
        mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
    }

    /**
     * An inner class, so click handling reads and updates the adapter's lists, sets and callbacks
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar_layout) FrameLayout      avatarLayout;
        @Bind(R.id.avatar) ImageView         avatarView;
        @Bind(R.id.initial) TextView          initialView;
        @Bind(R.id.user_layout) CheckableRelativeLayout userLayout;
        @Bind(R.id.name) TextView          nameView;
        @Bind(R.id.desc) TextView          descView;
        @Bind(R.id.select) CheckBox          selectBox;
        @Bind(R.id.exclamation) ImageView     exclamationView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.user_layout)
        public void selectUser(CheckableRelativeLayout layout) {
            // Uses the adapter position, which matches mUsers even while an update is pending. A
            // removed row has none, and the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The current user's own row always opens the profile, in either mode.
            User user = mUsers.get(position);

            if (mCallbacks == null || user == null) {
                return;
            }

            // Show user profile if current user is me.
            if (mPreferencesHelper.getMyUserId() == user.userId()) {
                mCallbacks.onShowUserProfile(user);
                return;
            }

            if (mIsShowSelect) {
                // The layout's checked state after the click becomes the new selection. No notify
                // follows, since the row already shows that state.
                boolean selected = layout.isChecked();
                user.selected(selected);
                mUsers.set(position, user);
                if (selected) {
                    mCheckedUsers.add(user.userId());
                    mCallbacks.onSelectUser(user);
                } else {
                    mCheckedUsers.remove(user.userId());
                    mCallbacks.onRemoveUser(user);
                }
            } else {
                // Outside selection mode, broken users are sent to rescue and all others to their
                // profile.
                if (mBrokenUserIds.contains(user.userId())) {
                    mCallbacks.onRescueUser(user);
                } else {
                    mCallbacks.onShowUserProfile(user);
                }
            }
        }
    }

    /**
     * With a nickname the result reads like "alice (Ali)", username first; otherwise it is just
     * the username.
     */
    private String displayName(String username, String nickname) {
        String displayName = "";
        if (!TextUtils.isEmpty(nickname)) {
            displayName = String.format(Locale.getDefault(), "%s (%s)", username, nickname);
        } else {
            displayName = username;
        }
        return displayName;
    }

    /**
     * Rows are matched by userId. Only when the compared fields differ does DiffUtil ask
     * getChangePayload which fields to rebind.
     */
    class DiffCallback extends DiffUtil.Callback {

        private List<User> oldUsers;
        private List<User> newUsers;

        DiffCallback(
                List<User> oldUsers,
                List<User> newUsers) {
            // Both lists are copied because getChangePayload runs during dispatchUpdatesTo, after
            // mUsers has already been cleared and refilled.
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
            User oldUser = oldUsers.get(oldItemPosition);
            User newUser = newUsers.get(newItemPosition);

            return oldUser.userId() == newUser.userId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            User oldUser = oldUsers.get(oldItemPosition);
            User newUser = newUsers.get(newItemPosition);

            return new EqualsBuilder()
                    .append(oldUser.userId(), newUser.userId())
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
            Bundle bundle = new Bundle();

            String oldUsername = oldUser.username();
            String oldNickname = oldUser.nickname();
            String newUsername = newUser.username();
            String newNickname = newUser.nickname();
            if (!TextUtils.equals(oldUsername, newUsername) || !TextUtils.equals(oldNickname, newNickname)) {
                bundle.putString(KEY_USERNAME, newUsername);
                bundle.putString(KEY_NICKNAME, newNickname);
            }
            if (!TextUtils.equals(oldUser.publicKey(), newUser.publicKey())) {
                bundle.putString(KEY_PUBLIC_KEY, newUser.publicKey());
            }
            if (!TextUtils.equals(oldUser.avatarColor(), newUser.avatarColor())) {
                bundle.putString(KEY_AVATAR_COLOR, newUser.avatarColor());
            }
            if (oldUser.avatarVersion() != newUser.avatarVersion()) {
                bundle.putLong(KEY_AVATAR_VERSION, newUser.avatarVersion());
            }
            if (oldUser.selected() != newUser.selected()) {
                bundle.putBoolean(KEY_SELECTED, newUser.selected());
            }
            return bundle;
        }
    }

    /**
     * Implemented by the host of the list. selectUser drives the select, remove, profile and
     * rescue calls, and filter reports each new filtered list through onRestoreInvitedUsers.
     */
    public interface Callbacks {
        void onRemoveUser(User user);
        void onSelectUser(User user);
        void onRestoreInvitedUsers(List<User> user);
        void onShowUserProfile(User user);
        void onRescueUser(User user);
    }
}
