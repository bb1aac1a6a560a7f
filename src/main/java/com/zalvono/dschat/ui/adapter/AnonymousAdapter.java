/*
 * Backs a RecyclerView list of users and conversations that can be filtered by keyword, by
 * encryption status and by disabled status, and that tracks which users are checked. addAll stores
 * the full list in mOriginalValues, and filter runs it through a chain of Rx predicates, diffs the
 * result against the displayed mItems and applies both on the main thread. Checked ids live in
 * mCheckedUsers next to a selected flag on each User, and select, unSelect, unSelectAllUsers and
 * row clicks update the two together. Row changes travel as Bundle payloads keyed by the KEY_
 * constants so onBindViewHolder can refresh only the affected views. User actions go to the owning
 * fragment through Callbacks.
 */
package com.zalvono.dschat.ui.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Conversation;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class AnonymousAdapter extends RecyclerView.Adapter<AnonymousAdapter.ViewHolder> {
    private static final String TAG = AnonymousAdapter.class.getSimpleName();

    /**
     * Payload Bundle keys written by getChangePayload and by the direct selection notifications,
     * and read by the partial onBindViewHolder; KEY_NICKNAME is always written together with
     * KEY_USERNAME.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PUBLIC_KEY = "publicKey";
    private static final String KEY_AVATAR_COLOR = "avatarColor";
    private static final String KEY_AVATAR_VERSION = "avatarVersion";
    private static final String KEY_SELECTED = "selected";

    /**
     * Last keyword given to filter, stored as empty rather than null; every internal refilter
     * reuses it so the visible list keeps the current search.
     */
    private String mInput;
    /**
     * indicate we're listing encrypted users/conversations or not
     */
    private boolean mEncrypt;
    /**
     * indicate we only show disabled users/conversations
     */
    private boolean mIsShowDisabledOnly = false;
    /**
     * Set only when the fragment implements Callbacks; otherwise it stays null and every callback
     * site skips the call.
     */
    private Callbacks mCallbacks;
    private Fragment mFragment;
    private PreferencesHelper mPreferencesHelper;

    /**
     * Full unfiltered list from the last addAll; filter copies these same object references into
     * mItems, so changing a User's flag here also changes the data of its displayed row.
     */
    private List<Anonymous> mOriginalValues;
    /**
     * What the RecyclerView currently shows; only filter's main-thread subscriber replaces it, and
     * it drives every position lookup and the item count.
     */
    private List<Anonymous> mItems;
    /**
     * Ids of checked users; it can hold ids that match no loaded User (for example from
     * setSavedCheckedUser), and restoreInvitedUsers reports only those that do match.
     */
    private Set<Integer> mCheckedUsers;
    private CommonViewBinder mCommonViewBinder;

    @Inject
    public AnonymousAdapter(Fragment fragment, PreferencesHelper preferencesHelper, CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mPreferencesHelper = preferencesHelper;

        mOriginalValues = new ArrayList<>();
        mCheckedUsers = new HashSet<>();
        mItems = new ArrayList<>();
        mCommonViewBinder = commonViewBinder;

        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    /**
     * Replaces the checked-id set with a copy of savedUsers, and null leaves the current set. The
     * ids become selected flags only when addAll next runs restoreInvitedUsers.
     */
    public void setSavedCheckedUser(Set<Integer> savedUsers) {
        if (savedUsers != null) {
            mCheckedUsers = new HashSet<>(savedUsers);
        }
    }

    public void setShowDisabledUserOnly(boolean isShowDisabledOnly) {
        // Refilters only when the flag really changes, and then with encrypt=false, which also
        // overwrites mEncrypt for later refilters.
        boolean needToUpdate = (mIsShowDisabledOnly != isShowDisabledOnly);
        mIsShowDisabledOnly = isShowDisabledOnly;

        if (needToUpdate) {
            filter(mInput, false);
        }
    }

    /**
     * Replaces the whole data set. Restoring the selection before filtering means the new User
     * objects already carry selected=true when they are diffed against the shown rows and bound,
     * so their checkboxes come up checked.
     */
    public void addAll(List<Anonymous> anonymousList) {
        mOriginalValues.clear();
        mOriginalValues.addAll(anonymousList);

        restoreInvitedUsers();

        // filter will replace mItems list
        filter(mInput, mEncrypt);
    }

    /**
     * Only rows in mItems get a partial rebind. Users that are hidden by the filter are unselected
     * as well.
     */
    public void unSelectAllUsers() {
        // update selected status
        mCheckedUsers.clear();

        User user;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof User) {
                user = (User) mItems.get(i);
            } else {
                user = null;
            }

            // Only users whose flag actually flips get a KEY_SELECTED payload. Because mItems
            // shares objects with mOriginalValues, this also clears those users in the source
            // list; the loop below reaches the hidden ones.
            if (user != null && user.selected()) {
                user.selected(false);

                Bundle diffBundle = new Bundle();
                diffBundle.putBoolean(KEY_SELECTED, false);
                notifyItemChanged(i, diffBundle);
            }
        }

        for (Anonymous anonymous : mOriginalValues) {
            if (anonymous instanceof User) {
                ((User) anonymous).selected(false);
            }
        }
    }

    /**
     * Marks each loaded User whose id is in mCheckedUsers as selected and passes those users to
     * onRestoreInvitedUsers. No scheduler is involved, so this runs synchronously on the calling
     * thread, and the callback gets an empty list when nothing matches. Example: checked {3, 8}
     * with loaded users 3 and 5 gives a list holding only user 3, which tells the callback that id
     * 8 matched no user.
     */
    private void restoreInvitedUsers() {
        if (mCallbacks == null) {
            return;
        }

        Observable.from(mOriginalValues)
                .filter(new Func1<Anonymous, Boolean>() {
                    @Override
                    public Boolean call(Anonymous anonymous) {
                        return (anonymous instanceof User);
                    }
                })
                .map(new Func1<Anonymous, User>() {
                    @Override
                    public User call(Anonymous anonymous) {
                        return (User) anonymous;
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return mCheckedUsers.contains(user.userId());
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        user.selected(true);
                    }
                })
                .toList()
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> validUsers) {
                        if (mCallbacks != null) {
                            mCallbacks.onRestoreInvitedUsers(validUsers);
                        }
                    }
                });
    }

    /**
     * Filter original data list and sync data to RecyclerView
     *
     * @param input   filter keyword
     * @param encrypt filter encrypted or not
     */
    public void filter(String input, boolean encrypt) {
        // A null keyword is stored as empty, and the keyword step treats an empty keyword as
        // matching everything.
        if (input == null) {
            input = "";
        }
        mInput = input;
        mEncrypt = encrypt;

        // Four predicates run in order, then disabled users are removed and the diff is computed,
        // all on the calling thread. Only the list swap is handed to the main thread, so mItems
        // may not have changed yet when filter returns.
        Observable.from(mOriginalValues)
                .filter(new Func1<Anonymous, Boolean>() {
                    @Override
                    public Boolean call(Anonymous anonymous) {
                        boolean isMatched;

                        // Encryption step: in encrypt mode a User passes only with a non-empty
                        // public key. A Conversation passes if it is disabled or its encrypted
                        // flag equals mEncrypt, so with encrypt=false an enabled encrypted
                        // conversation is dropped. Users in plain mode and any other type always
                        // pass.
                        if (mEncrypt && (anonymous instanceof User)) {
                            // filter by e2e status
                            User user = (User) anonymous;

                            isMatched = !TextUtils.isEmpty(user.publicKey());
                        } else if (anonymous instanceof Conversation) {
                            // the equality between current encrypt configuration and conversation must be guaranteed
                            Conversation conversation = (Conversation) anonymous;
                            isMatched = conversation.isDisabled() || mEncrypt == conversation.isEncrypted();
                        } else {
                            // disable status will not be affected by this filter
                            isMatched = true;
                        }
                        return isMatched;
                    }
                })
                .filter(new Func1<Anonymous, Boolean>() {
                    @Override
                    public Boolean call(Anonymous anonymous) {
                        boolean isMatched;

                        // Disabled-only step: with mIsShowDisabledOnly set, only disabled
                        // conversations survive and every non-conversation is dropped. With the
                        // flag clear, disabled conversations are dropped and everything else is
                        // kept.
                        if (anonymous instanceof Conversation) {
                            Conversation conversation = (Conversation) anonymous;

                            isMatched = (mIsShowDisabledOnly == conversation.isDisabled());
                        } else {
                            isMatched = !mIsShowDisabledOnly;
                        }

                        return isMatched;
                    }
                })
                .filter(new Func1<Anonymous, Boolean>() {
                    @Override
                    public Boolean call(Anonymous anonymous) {
                        // Selection step: with nothing checked, every item passes. Otherwise users
                        // always pass, and a conversation is kept only if every checked id is
                        // among its members other than me and at least one of those members is
                        // still unchecked.
                        if (mCheckedUsers.isEmpty()) {
                            return true;
                        }

                        if (anonymous instanceof Conversation) {
                            // filter out conversation that all users are selected
                            Conversation conversation = (Conversation) anonymous;
                            // Example with my id 1 and checked {5, 7}: members 1, 5, 7 give [5,
                            // 7], which is fully checked, so the conversation is hidden. Members
                            // 1, 5, 7, 9 give [5, 7, 9], so it stays. Members 1, 5 give [5], which
                            // lacks 7, so it is hidden. toBlocking returns at once because the
                            // source is an in-memory list.
                            List<Integer> userIdList = Observable.from(conversation.users())
                                    .filter(new Func1<User, Boolean>() {
                                        @Override
                                        public Boolean call(User user) {
                                            return (user.userId() != mPreferencesHelper.getMyUserId());
                                        }
                                    })
                                    .map(new Func1<User, Integer>() {
                                        @Override
                                        public Integer call(User user1) {
                                            return user1.userId();
                                        }
                                    })
                                    .toList()
                                    .toBlocking()
                                    .firstOrDefault(Collections.<Integer>emptyList());

                            for (Integer checkedUserId : mCheckedUsers) {
                                if (!userIdList.contains(checkedUserId.intValue())) {
                                    // not all checked users belongs to this conversation
                                    return false;
                                }
                            }

                            if (mCheckedUsers.containsAll(userIdList)) {
                                // if all the users are checked, this conversation should not be listed
                                return false;
                            }
                        }

                        return true;
                    }
                })
                .filter(new Func1<Anonymous, Boolean>() {
                    @Override
                    public Boolean call(Anonymous anonymous) {
                        // Keyword step, a case-insensitive substring match. An empty keyword keeps
                        // every user, and a user also passes on its nickname or username. Anything
                        // else, including a user that matched neither name, is tested against its
                        // toString. Example: keyword "AL" keeps a user nicknamed "alice".
                        if (anonymous instanceof User) {
                            User user = (User) anonymous;

                            String nickname = user.nickname();
                            if (TextUtils.isEmpty(mInput)) {
                                return true;
                            }

                            if (!TextUtils.isEmpty(nickname) && nickname.toLowerCase().contains(mInput.toLowerCase())) {
                                return true;
                            }

                            String username = user.username();
                            if (!TextUtils.isEmpty(username) && username.toLowerCase().contains(mInput.toLowerCase())) {
                                return true;
                            }
                        }
                        return anonymous.toString().toLowerCase().contains(mInput.toLowerCase());
                    }
                })
                .toList()

                // calculate diff result
                .map(new Func1<List<Anonymous>, Pair<List<Anonymous>, DiffUtil.DiffResult>>() {
                    @Override
                    public Pair<List<Anonymous>, DiffUtil.DiffResult> call(List<Anonymous> filteredList) {
                        // Disabled users are removed only here, after the other steps, so they
                        // never appear as rows in their own right; a disabled one-user
                        // conversation can still be drawn as one of them in onBindViewHolder.
                        List<Anonymous> newList = new ArrayList<>();

                        // remove disabled user
                        for (Anonymous anonymous : filteredList) {
                            if (anonymous instanceof User && ((User) anonymous).isDisabled()) {
                                continue;
                            }
                            newList.add(anonymous);
                        }

                        // The old side is mItems as read on this thread. DiffCallback copies both
                        // lists, so the later clear and addAll on mItems cannot disturb the
                        // comparison. Passing false turns off move detection.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mItems, newList), false);

                        return new Pair<>(newList, diffResult);
                    }
                })

                // update data source
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Anonymous>, DiffUtil.DiffResult>>() {
                    @Override
                    public void call(Pair<List<Anonymous>, DiffUtil.DiffResult> pair) {
                        List<Anonymous> newList = pair.first;
                        DiffUtil.DiffResult diffResult = pair.second;

                        // mItems is swapped before dispatchUpdatesTo so that the list already
                        // matches the dispatched notifications when the RecyclerView rebinds the
                        // affected positions.
                        mItems.clear();
                        mItems.addAll(newList);
                        diffResult.dispatchUpdatesTo(AnonymousAdapter.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error nothing is applied, and mItems keeps its previous contents.
                        Log.e(TAG, "filter() failed: ", throwable);
                    }
                });
    }

    public void select(int userId) {
        setUserSelected(userId, true);
    }

    public void unSelect(int userId) {
        setUserSelected(userId, false);
    }

    /**
     * Updates the id set and the selected flag of every loaded User with this id, notifies the
     * visible row directly, then refilters. The direct notify is needed because when mItems holds
     * the same User object, the diff in filter sees the same flag on both sides and produces no
     * payload for the change.
     */
    private void setUserSelected(int userId, boolean selected) {
        if (selected) {
            mCheckedUsers.add(userId);
        } else {
            mCheckedUsers.remove(userId);
        }

        for (Anonymous anonymous : mOriginalValues) {
            if (anonymous instanceof User) {
                User user = (User) anonymous;
                if (user.userId() == userId) {
                    user.selected(selected);
                }
            }
        }

        setCheckboxStatus(userId, selected);

        // filter afterward for removing invited conversation
        filter(mInput, mEncrypt);
    }

    /**
     * Sends only a KEY_SELECTED payload to the first visible User row with this id.
     * Integer.MIN_VALUE means not found, and then nothing is notified. The User's own flag is not
     * changed here.
     */
    public void setCheckboxStatus(int userId, boolean selected) {
        int targetPosition = Integer.MIN_VALUE;

        // find target position
        for (int i = 0; i < mItems.size(); i++) {
            Anonymous anonymous = mItems.get(i);
            if ((anonymous instanceof User) && ((User) anonymous).userId() == userId) {
                targetPosition = i;
                break;
            }
        }

        if (targetPosition != Integer.MIN_VALUE) {
            Bundle diffBundle = new Bundle();
            diffBundle.putBoolean(KEY_SELECTED, selected);
            notifyItemChanged(targetPosition, diffBundle);
        }
    }

    /**
     * Searches the full list, so it also finds users hidden by the filter; returns the first match
     * or null.
     */
    public User getUser(int userId) {
        for (Anonymous anonymous : mOriginalValues) {
            if (anonymous instanceof User) {
                User user = (User) anonymous;
                if (user.userId() == userId) {
                    return user;
                }
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public AnonymousAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves both user rows and conversation rows.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnonymousAdapter.ViewHolder holder, int position) {
        String username;
        String nickname;
        String displayName;
        boolean selected;

        Anonymous anonymous = mItems.get(position);
        boolean isEncryptedConversation = false;

        // A disabled conversation whose getDisabledUsers has exactly one entry is drawn as that
        // user, and its encrypted flag is carried over for the description icon. Any other
        // conversation is handled by the group branch below.
        if (anonymous instanceof Conversation) {
            Conversation conversation = (Conversation) anonymous;

            if (conversation.isDisabled()) {
                List<User> users = conversation.getDisabledUsers();

                if (users.size() == 1) {
                    // 1-on-1 encrypted conversation
                    anonymous = users.get(0);
                    isEncryptedConversation = conversation.isEncrypted();
                }

                // if not, it's a disabled conversation
            }
        }

        if (anonymous instanceof User) {
            User user = (User) anonymous;

            username = user.username();
            nickname = user.nickname();
            selected = user.selected();

            // The row's checked state comes straight from the User's selected flag.
            holder.userLayout.setChecked(selected);

            // avatar
            if (!TextUtils.isEmpty(nickname)) {
                String initialName = nickname.substring(0, 1);
                holder.initialView.setText(initialName.toUpperCase());
            } else {
                String initialName = username.substring(0, 1);
                holder.initialView.setText(initialName.toUpperCase());
            }

            displayName = user.displayName();
            // Disabled users get their whole display name in italics.
            if (user.isDisabled()) {
                SpannableString disabledDm = new SpannableString(displayName);
                disabledDm.setSpan(new StyleSpan(Typeface.ITALIC), 0, disabledDm.length(), 0);

                holder.nameView.setText(disabledDm);
            } else {
                holder.nameView.setText(displayName);
            }

            int myUserId = mPreferencesHelper.getMyUserId();
            // The checkbox is hidden in disabled-only mode and on my own row, which matches
            // selectUser ignoring taps on my own user.
            if (mIsShowDisabledOnly || user.userId() == myUserId) {
                holder.selectBox.setVisibility(View.GONE);
            } else {
                holder.selectBox.setVisibility(View.VISIBLE);
            }

            // A value of 0 removes any left drawable left over from a recycled row; only rows
            // standing in for an encrypted one-user conversation get the icon.
            int encryptedIconRes = 0;
            if (isEncryptedConversation) {
                encryptedIconRes = R.drawable.bt_empty_mini;
            }
            holder.descView.setCompoundDrawablesWithIntrinsicBounds(encryptedIconRes, 0, 0, 0);

            // A disabled user shows encrypted_conversation only when it came from an encrypted
            // conversation (the text is set either way). Otherwise a non-empty public key shows
            // passphrase_configured and a missing key hides the description.
            if (user.isDisabled()) {
                if (isEncryptedConversation) {
                    // 1-on-1 encrypted conversation
                    holder.descView.setVisibility(View.VISIBLE);
                } else {
                    // disabled user
                    holder.descView.setVisibility(View.GONE);
                }
                holder.descView.setText(R.string.encrypted_conversation);
            } else if (TextUtils.isEmpty(user.publicKey())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                // E2E enabled
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(R.string.passphrase_configured);
            }
            showAvatar(user, holder);
        } else if (anonymous instanceof Conversation) {
            // Conversation rows show their toString as the name, a blank initial and the group
            // portrait, with no checkbox and no description.
            Conversation conversation = (Conversation) anonymous;

            // name
            holder.nameView.setText(conversation.toString());

            // avatar
            holder.initialView.setText("");

            holder.selectBox.setVisibility(View.GONE);

            holder.avatarView.setImageResource(R.drawable.portrait_group);
            holder.descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, this does a full bind. Otherwise every payload Bundle is applied, in
        // order, since DiffUtil may merge several for one position, and only to User rows.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // All payloads are merged into one Bundle, so a later payload overwrites an earlier
            // value for the same key; each key present then refreshes only its own views.
            Anonymous anonymous = mItems.get(position);

            if (anonymous instanceof User) {
                User user = (User) anonymous;

                Bundle bundle = new Bundle();
                for (Object payload : payloads) {
                    bundle.putAll((Bundle) payload);
                }
                String displayName = user.displayName();
                Set<String> keys = bundle.keySet();

                String username;
                String nickname;
                boolean isSelected;
                for (String key : keys) {
                    switch (key) {
                        // Either avatar key re-runs showAvatar with the current user; the values
                        // stored in the bundle are not read.
                        case KEY_AVATAR_COLOR:
                        case KEY_AVATAR_VERSION: {
                            showAvatar(user, holder);
                            break;
                        }

                        // The initial is taken from the nickname and username in the bundle, but
                        // the shown name is re-read from the current user's displayName.
                        case KEY_USERNAME: {
                            username = bundle.getString(KEY_USERNAME, "");
                            nickname = bundle.getString(KEY_NICKNAME, "");

                            if (!TextUtils.isEmpty(nickname)) {
                                String initialName = nickname.substring(0, 1);
                                holder.initialView.setText(initialName.toUpperCase());
                            } else {
                                String initialName = username.substring(0, 1);
                                holder.initialView.setText(initialName.toUpperCase());
                            }

                            holder.nameView.setText(displayName);
                            break;
                        }

                        // Mirrors the public-key part of the full bind's description logic.
                        case KEY_PUBLIC_KEY: {
                            String publicKey = bundle.getString(KEY_PUBLIC_KEY);

                            if (TextUtils.isEmpty(publicKey)) {
                                holder.descView.setVisibility(View.GONE);
                            } else {
                                // E2E enabled
                                holder.descView.setVisibility(View.VISIBLE);
                                holder.descView.setText(R.string.passphrase_configured);
                            }
                            break;
                        }

                        case KEY_SELECTED: {
                            isSelected = bundle.getBoolean(KEY_SELECTED);

                            holder.userLayout.setChecked(isSelected);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Avatar drawing is delegated to CommonViewBinder, with the fragment and both avatar views
     * passed along.
     */
    private void showAvatar(User user, AnonymousAdapter.ViewHolder holder) {
        mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
    }

    /**
     * Diffs two snapshots of the row list. Users match by id, conversations match by equals, and a
     * user never matches a conversation.
     */
    class DiffCallback extends DiffUtil.Callback {
        private List<Anonymous> oldAnonymousList;
        private List<Anonymous> newAnonymousList;

        DiffCallback(List<Anonymous> oldList, List<Anonymous> newList) {
            oldAnonymousList = new ArrayList<>(oldList);
            newAnonymousList = new ArrayList<>(newList);
        }

        @Override
        public int getOldListSize() {
            return oldAnonymousList.size();
        }

        @Override
        public int getNewListSize() {
            return newAnonymousList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Anonymous oldAnonymous = oldAnonymousList.get(oldItemPosition);
            Anonymous newAnonymous = newAnonymousList.get(newItemPosition);

            if (oldAnonymous instanceof User && newAnonymous instanceof User) {
                User user1 = (User) oldAnonymous;
                User user2 = (User) newAnonymous;

                return user1.userId() == user2.userId();
            } else if (oldAnonymous instanceof Conversation && newAnonymous instanceof Conversation) {
                // For conversations both identity and content use equals, so a changed
                // conversation becomes a remove plus an insert rather than an in-place change.
                return oldAnonymous.equals(newAnonymous);
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Anonymous oldAnonymous = oldAnonymousList.get(oldItemPosition);
            Anonymous newAnonymous = newAnonymousList.get(newItemPosition);

            if (oldAnonymous instanceof User && newAnonymous instanceof User) {
                User user1 = (User) oldAnonymous;
                User user2 = (User) newAnonymous;

                // Content equality covers id, username, nickname, avatar color, avatar version and
                // the selected flag; any difference makes DiffUtil ask getChangePayload for a
                // partial update.
                return new EqualsBuilder()
                        .append(user1.userId(), user2.userId())
                        .append(user1.username(), user2.username())
                        .append(user1.nickname(), user2.nickname())
                        .append(user1.avatarColor(), user2.avatarColor())
                        .append(user1.avatarVersion(), user2.avatarVersion())
                        .append(user1.selected(), user2.selected())
                        .isEquals();
            } else if (oldAnonymous instanceof Conversation && newAnonymous instanceof Conversation) {
                return oldAnonymous.equals(newAnonymous);
            }

            return false;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            Anonymous oldAnonymous = oldAnonymousList.get(oldItemPosition);
            Anonymous newAnonymous = newAnonymousList.get(newItemPosition);

            Bundle diffBundle = new Bundle();

            if (oldAnonymous instanceof User && newAnonymous instanceof User) {
                User user1 = (User) oldAnonymous;
                User user2 = (User) newAnonymous;

                String oldUsername = user1.username();
                String oldNickname = user1.nickname();
                String newUsername = user2.username();
                String newNickname = user2.nickname();

                if (!TextUtils.equals(oldUsername, newUsername) ||
                        !TextUtils.equals(oldNickname, newNickname)) {
                    // update avatar background if either username or nickname is changed
                    diffBundle.putString(KEY_USERNAME, newUsername);
                    diffBundle.putString(KEY_NICKNAME, newNickname);
                }

                if (!TextUtils.equals(user1.publicKey(), user2.publicKey())) {
                    // turn E2E on or off
                    diffBundle.putString(KEY_PUBLIC_KEY, user2.publicKey());
                }

                if (!TextUtils.equals(user1.avatarColor(), user2.avatarColor())) {
                    // update avatar color
                    diffBundle.putString(KEY_AVATAR_COLOR, user2.avatarColor());
                }

                if (user1.avatarVersion() != user2.avatarVersion()) {
                    // update avatar version
                    diffBundle.putLong(KEY_AVATAR_VERSION, user2.avatarVersion());
                }

                if (user1.selected() != user2.selected()) {
                    // update selected state
                    diffBundle.putBoolean(KEY_SELECTED, user2.selected());
                }

                return diffBundle;
            }

            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Holds the seven row views bound from item_user; as an inner class it reads the adapter's
     * lists, preferences and callbacks directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.avatar_layout) FrameLayout avatarLayout;
        @Bind(R.id.avatar) ImageView avatarView;
        @Bind(R.id.initial) TextView initialView;
        @Bind(R.id.user_layout) CheckableRelativeLayout userLayout;
        @Bind(R.id.name) TextView nameView;
        @Bind(R.id.desc) TextView descView;
        @Bind(R.id.select) CheckBox selectBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Uses the adapter position and checks it against mItems, because a click can arrive while
         * the list is being replaced. Returns null for NO_POSITION or a position out of range.
         */
        Anonymous getPositionItem() {
            int position = getAdapterPosition();
            if (position >= 0 && position < mItems.size()) {
                return mItems.get(position);
            }

            return null;
        }

        @OnClick(R.id.user_layout)
        void selectUser(CheckableRelativeLayout layout) {
            Anonymous anonymous = getPositionItem();

            if (anonymous instanceof User) {
                User user = (User) anonymous;

                int myUserId = mPreferencesHelper.getMyUserId();
                if (user.userId() == myUserId) {
                    // myself
                    return;
                }

                boolean isChecked = layout.isChecked();

                if (mCallbacks != null) {
                    if (isChecked) {
                        mCallbacks.onSelectUser(user);
                    } else {
                        mCallbacks.onRemoveUser(user);
                    }
                }
            } else if (anonymous instanceof Conversation) {
                Conversation conversation = (Conversation) anonymous;

                // Selecting an enabled conversation checks every other member. Each member found
                // in mOriginalValues (indexOf, so equals) is selected, its id is recorded, and the
                // conversation's User object is stored at that index. Any member that is currently
                // visible gets a KEY_SELECTED payload.
                if (!conversation.isDisabled()) {
                    // update selected state of original user list
                    // so that the conversation will be filter out when new keyword comes
                    for (User user : conversation.users()) {
                        if (user.userId() == mPreferencesHelper.getMyUserId()) {
                            // do not select myself
                            continue;
                        }

                        int index = mOriginalValues.indexOf(user);
                        if (index >= 0) {
                            user.selected(true);
                            mCheckedUsers.add(user.userId());

                            mOriginalValues.set(index, user);
                        }

                        int indexOfItems = mItems.indexOf(user);
                        if (indexOfItems >= 0) {
                            // update mItem which is loaded by adapter/recycler view
                            Bundle diffBundle = new Bundle();
                            diffBundle.putBoolean(KEY_SELECTED, true);
                            notifyItemChanged(indexOfItems, diffBundle);
                        }
                    }

                    if (mCallbacks != null) {
                        mCallbacks.onSelectConversation(conversation);
                    }
                } else {
                    // select disabled conversation
                    if (mCallbacks != null) {
                        mCallbacks.onSelectConversation(conversation);
                    }
                }

                // Runs for both branches; once all the other members of an enabled conversation
                // are checked, the selection step in filter hides that conversation.
                filter(mInput, mEncrypt);
            }
        }
    }

    /**
     * Events the adapter raises to its host fragment; it is attached only when the fragment
     * implements this interface.
     */
    public interface Callbacks {
        /**
         * Clean invalid invitation like disabled and removed user
         *
         * @param validUsers valid users which are invited
         */
        void onRestoreInvitedUsers(List<User> validUsers);

        void onSelectUser(User user);

        void onRemoveUser(User user);

        void onSelectConversation(Conversation c);
    }
}
