/*
 * Shows a searchable list of chat bot users in a RecyclerView. addAll, remove and reset change the
 * full list in mOriginalValues and then rerun filter. filter keeps users whose name contains the
 * input (ignoring case), diffs that result against the shown list mUsers, and on the main thread
 * replaces mUsers and applies the diff. Rows show the name, an initial, an avatar drawn by
 * CommonViewBinder, and a label for ids in mBlockedIds; partial rebinds read Bundle payloads built
 * by DiffCallback. Row clicks reach the host through Callbacks, and a click on a blocked bot first
 * asks for confirmation.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Adapter for ChatBot view.
 */
public class ChatBotAdapter extends RecyclerView.Adapter<ChatBotAdapter.ViewHolder> {
    private static final String TAG = ChatBotAdapter.class.getSimpleName();

    /**
     * Bundle keys written by DiffCallback.getChangePayload and read by the payload form of
     * onBindViewHolder; both sides rely on these same constants.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR_COLOR = "avatarColor";
    private static final String KEY_AVATAR_VERSION = "avatarVersion";

    /**
     * Passed on to CommonViewBinder.bindAvatar together with each row's avatar views.
     */
    private Fragment mFragment;

    private Callbacks mCallbacks;

    /**
     * The list on screen; only the main-thread step of filter changes its contents, and every
     * adapter position indexes into it.
     */
    private List<User> mUsers;

    /**
     * Last search input; null until the first filter call and never null afterwards, since filter
     * stores null as an empty string.
     */
    private String mInput;
    /**
     * Full unfiltered list as last given to addAll, less any removals; filter only reads it.
     */
    private List<User> mOriginalValues;
    /**
     * Ids of blocked users: their rows show descView, and joining them needs confirmation.
     */
    private Set<Integer> mBlockedIds;
    /**
     * The filter pass whose result has not reached the main thread yet. Its diff was computed
     * against the mUsers of its time, so a newer pass cancels it.
     */
    private Subscription mFilterSubscription;

    private CommonViewBinder mCommonViewBinder;

    /**
     * callbacks from the ChatBotAdapter for the host fragment
     */
    public interface Callbacks {

        /**
         * join chatBot
         */
        void initChatBot(User user);

        /**
         * show info page
         */
        void showChatBotInfo(User user, boolean isBlocked);
    }

    /**
     * Starts with empty lists, an empty blocked set and no input; no row appears until addAll or
     * filter runs.
     */
    @Inject
    public ChatBotAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mOriginalValues = new CopyOnWriteArrayList<>();
        mBlockedIds = new HashSet<>();
        mUsers = new ArrayList<>();

        mCommonViewBinder = commonViewBinder;
    }

    /**
     * Must be called before any row is clicked, because the click handlers and the confirm dialog
     * use mCallbacks with no null check.
     */
    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Replaces rather than appends: items become the whole new full list, and blockedIds the whole
     * new blocked set, with duplicate ids collapsing into one.
     */
    public void addAll(Collection<User> items, List<Integer> blockedIds) {
        mOriginalValues.clear();
        mOriginalValues.addAll(items);

        // The diff compares users only, so a changed blocked set rebinds the rows shown.
        boolean blockedChanged = !mBlockedIds.equals(new HashSet<>(blockedIds));
        mBlockedIds.clear();
        mBlockedIds.addAll(blockedIds);
        if (blockedChanged) {
            notifyDataSetChanged();
        }

        // mUsers is rebuilt from mOriginalValues by the current filter
        filter(mInput);
    }

    /**
     * A null input counts as empty, which keeps every user that has a name. Example: input "bo"
     * keeps "Bob" and "Robot" but drops "Ann", since both sides are lowercased before contains.
     */
    public void filter(String input) {
        mInput = input == null ? "" : input;

        if (mFilterSubscription != null) {
            mFilterSubscription.unsubscribe();
        }
        mFilterSubscription = Observable.from(mOriginalValues)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        // Matching uses name(), while rows display username or nickname; a user
                        // with an empty name() is never listed, whatever the input.
                        String s = user.name();

                        if (TextUtils.isEmpty(s)) {
                            return false; // filter out chatbot without name
                        }

                        if (TextUtils.isEmpty(mInput)) {
                            return true;
                        } else {
                            return s.toLowerCase().contains(mInput.toLowerCase());
                        }
                    }
                })
                .toList() // get filtered users list
                .map(usersList -> {
                    // The diff runs from the current mUsers to the new list. DiffCallback copies
                    // both lists, so a later change to mUsers cannot alter the snapshot. Move
                    // detection is off, so a user that changes place appears as a removal plus an
                    // insertion.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                            new DiffCallback(mUsers, usersList), false);

                    return new Pair<>(usersList, diffResult);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> {
                            List<User> users = pair.first;
                            DiffUtil.DiffResult diffResult = pair.second;

                            // When nothing was shown before, a full refresh is used instead of
                            // dispatching the diff.
                            boolean isEmpty = mUsers.isEmpty();
                            mUsers.clear();
                            mUsers.addAll(users);

                            if (isEmpty) {
                                notifyDataSetChanged();
                            } else {
                                diffResult.dispatchUpdatesTo(this);
                            }
                        }, e -> Log.e(TAG, "filter() failed: ", e));
    }

    /**
     * Removes by User equality, then reapplies the current input; users not in the full list are
     * ignored.
     */
    public void remove(List<User> users) {
        mOriginalValues.removeAll(users);
        filter(mInput);
    }

    /**
     * Empties the full list; the refilter then takes every row off the screen through the diff.
     */
    public void reset() {
        mOriginalValues.clear();
        filter(mInput);
    }

    /**
     * Returns the live shown list, not a copy; changing it directly bypasses the adapter's change
     * notifications.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public ChatBotAdapter.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        Context context = vg.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_chatbot, vg, false);
        ChatBotAdapter.ViewHolder vh = new ChatBotAdapter.ViewHolder(v);

        return vh;
    }

    /**
     * Full bind. Example: an empty username with nickname "max" shows the name "max" and the
     * initial "M".
     */
    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        User user = mUsers.get(i);

        String username = user.username();
        String nickname = user.nickname();
        String displayName = displayName(username, nickname);
        vh.nameView.setText(displayName);

        // initial letter shown in the avatar
        if(!TextUtils.isEmpty(nickname)) {
            vh.initialView.setText(nickname.substring(0, 1).toUpperCase());
        } else if(!TextUtils.isEmpty(username)) {
            vh.initialView.setText(username.substring(0, 1).toUpperCase());
        }
        showAvatar(user, vh);

        if (mBlockedIds.contains(user.userId())) {
            vh.descView.setVisibility(View.VISIBLE);
        } else {
            vh.descView.setVisibility(View.GONE);
        }
    }

    /**
     * Every payload is read, in order, since DiffUtil may merge several for one position. Name
     * changes come with KEY_USERNAME, so a change to the nickname alone is still handled. The
     * blocked label is refreshed only on that key.
     */
    @Override
    public void onBindViewHolder(ViewHolder vh, int position, List<Object> payloads) {
        // With no payload, super routes the call to the two-argument onBindViewHolder, which does
        // a full bind.
        if (payloads.isEmpty()) {
           super.onBindViewHolder(vh, position, payloads);
        }
        else { // payloads is not empty
            // Merging all payloads into one Bundle lets later values overwrite earlier ones for
            // the same key, so the newest name and avatar data win.
            User user = mUsers.get(position);
            Bundle bundle = new Bundle();
            for (Object payload : payloads) {
                bundle.putAll((Bundle) payload);
            }

            for (String key : bundle.keySet()) {
                switch (key) {
                    case KEY_USERNAME:
                        // The name comes from the payload, not from mUsers; getString falls back
                        // to "" when the key is missing or holds null.
                        String username = bundle.getString(KEY_USERNAME, "");
                        String nickname = bundle.getString(KEY_NICKNAME, "");
                        String displayName = displayName(username, nickname);
                        vh.nameView.setText(displayName);
                        if (mBlockedIds.contains(user.userId())) {
                            vh.descView.setVisibility(View.VISIBLE);
                        } else {
                            vh.descView.setVisibility(View.GONE);
                        }
                        break;
                    // Either key redraws the whole avatar from the current user in mUsers; when
                    // both keys arrive, the avatar is bound twice.
                    case KEY_AVATAR_COLOR:
                    case KEY_AVATAR_VERSION:
                        showAvatar(user, vh);
                        break;
                }
            }
        }
    }

    /*
     *  avatar
     */
    private void showAvatar(User user, ChatBotAdapter.ViewHolder vh) {
        mCommonViewBinder.bindAvatar(mFragment, user, vh.avatarView, vh.avatarLayout);
    }

    /**
     * Username takes precedence; when it is empty, the nickname is returned as is, even if it is
     * empty or null.
     */
    private String displayName(String username, String nickname) {
        if(!TextUtils.isEmpty(username)) {
            return username;
        } else {
            return nickname;
        }
    }

    /**
     * Compares two user snapshots for DiffUtil. Items count as the same when their userId matches.
     * Contents are compared on five fields only, so blocked state and name() changes never cause a
     * rebind from here.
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
        public boolean areItemsTheSame(int oldPos, int newPos) {
           return oldUsers.get(oldPos).userId() == newUsers.get(newPos).userId();
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            User oldUser = oldUsers.get(oldPos);
            User newUser = newUsers.get(newPos);

            return new EqualsBuilder()
                    .append(oldUser.userId(), newUser.userId())
                    .append(oldUser.username(), newUser.username())
                    .append(oldUser.nickname(), newUser.nickname())
                    .append(oldUser.avatarColor(), newUser.avatarColor())
                    .append(oldUser.avatarVersion(), newUser.avatarVersion())
                    .isEquals();
        }

        @Override
        public Object getChangePayload(int oldPos, int newPos) {
            User oldUser = oldUsers.get(oldPos);
            User newUser = newUsers.get(newPos);
            Bundle bundle = new Bundle();

            String oldUsername = oldUser.username();
            String oldNickname = oldUser.nickname();
            String newUsername = newUser.username();
            String newNickname = newUser.nickname();

            if (!TextUtils.equals(oldUsername, newUsername) ||
                    !TextUtils.equals(oldNickname, newNickname)) {
                bundle.putString(KEY_USERNAME, newUsername);
                bundle.putString(KEY_NICKNAME, newNickname);
            }

            if (!TextUtils.equals(oldUser.avatarColor(), newUser.avatarColor())) {
                bundle.putString(KEY_AVATAR_COLOR, newUser.avatarColor());
            }

            if (oldUser.avatarVersion() != newUser.avatarVersion()) {
                bundle.putLong(KEY_AVATAR_VERSION, newUser.avatarVersion());
            }

            return bundle;
        }
    }

    /**
     * An inner class, so its click handlers can read the adapter's mUsers, mBlockedIds and
     * mCallbacks directly; ButterKnife fills the view fields in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar_layout) FrameLayout avatarLayout;
        @Bind(R.id.avatar) ImageView avatarView;
        @Bind(R.id.initial) TextView initialView;
        @Bind(R.id.name) TextView nameView;

        @Bind(R.id.info) ImageView infoView;
        @Bind(R.id.desc) TextView descView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.info)
        public void clickChatBotInfo() {
            // The adapter position indexes into mUsers, even while a diff is being applied. A
            // removed row has none, and the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            User user = mUsers.get(position);
            boolean isBlocked = mBlockedIds.contains(user.userId());

            mCallbacks.showChatBotInfo(user, isBlocked);
        }

        @OnClick(R.id.name_layout)
        public void clickChatBotName(LinearLayout linearLayout) {
            // Same position check as in clickChatBotInfo, for the same reason.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            User user = mUsers.get(position);

            // Users that are not blocked join at once; blocked ones go through the confirm dialog
            // first.
            if (!mBlockedIds.contains(user.userId())) {
                mCallbacks.initChatBot(user);
            } else {
                // The dialog is built with the clicked view's context.
                showConfirm(linearLayout.getContext(), user);
            }
        }
    }

    /**
     * Asks whether to join a blocked bot: OK calls initChatBot and closes the dialog, Cancel only
     * closes it. The message is the resubscribe_chatbot text with its [_SUBST_1_] placeholder
     * replaced by the name; String.valueOf turns a null name into the text "null".
     */
    private void showConfirm(Context context, User user) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        String name = user.name();
        String body = context.getResources().getString(R.string.resubscribe_chatbot)
                .replace("[_SUBST_1_]", String.valueOf(name));

        alertDialog.setTitle(name);
        alertDialog.setMessage(body)
                .setPositiveButton(
                        R.string.str_ok,
                        (dialog, which) -> {
                            mCallbacks.initChatBot(user);

                            dialog.dismiss();
                        })
                .setNegativeButton(
                        R.string.str_cancel,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }
}
