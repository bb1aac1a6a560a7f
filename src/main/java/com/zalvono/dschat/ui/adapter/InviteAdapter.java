/*
 * Shows the users picked for an invitation as RecyclerView rows, each with a name, an uppercase
 * initial and an avatar drawn by CommonViewBinder. The list changes one user at a time through add
 * and remove, or all at once through addAll. addAll drops the current user, diffs against a
 * snapshot on an io thread and applies the result on the main thread. Tapping a row's avatar or
 * remove control reports that user through Callbacks, which must first be set with bind; the
 * adapter does not drop the row itself.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {

    private final static String TAG = InviteAdapter.class.getSimpleName();

    /**
     * getUsers returns this same list, so changes made through it send no RecyclerView
     * notification.
     */
    private List<User> mUsers;

    private Fragment mFragment;
    private PreferencesHelper mPreferencesHelper;
    private CommonViewBinder mCommonViewBinder;

    /**
     * Stays null until bind is called, and taps before then report nothing.
     */
    private Callbacks mCallbacks;


    @Inject
    public InviteAdapter(Fragment fragment,
                         PreferencesHelper preferencesHelper,
                         CommonViewBinder commonViewBinder) {
        mPreferencesHelper = preferencesHelper;
        mFragment = fragment;
        mCommonViewBinder = commonViewBinder;
        mUsers = new ArrayList<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }


    public List<User> getUsers() {
        return mUsers;
    }

    /**
     * Duplicates are found with User.equals, so a user already present is skipped and nothing is
     * notified.
     */
    public void add(User user) {
        if (mUsers.contains(user)) {
            return;
        }

        mUsers.add(user);
        notifyItemInserted(mUsers.size() - 1);
    }

    /**
     * Only the first user with a matching userId is removed, and an unknown id changes nothing.
     */
    public void remove(int userId) {
        for (ListIterator<User> it = mUsers.listIterator(); it.hasNext(); ) {
            if (it.next().userId() == userId) {
                it.remove();
                // After it.remove() the cursor sits at the removed index, so previousIndex()+1 is
                // that index: removing b from [a, b, c] leaves cursor 1, previousIndex 0, and
                // notifies position 1. Removing the first element leaves no previous element, so
                // the whole list is refreshed instead.
                if (it.hasPrevious()) {
                    notifyItemRemoved(it.previousIndex() + 1);
                } else {
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void removeAll() {
        mUsers.clear();
        notifyDataSetChanged();
    }

    //Replaces the shown users with the given ones, computing the diff off the main thread.
    public void addAll(Collection<User> users) {
        final List<User> oldUsers = new ArrayList<>(mUsers);
        // subscribeOn puts the filter, collect and diff on an io thread, and observeOn hands the
        // result pair to the subscriber on the main thread.
        Observable.from(users)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        //Leave out the current user.
                        return user.userId() != mPreferencesHelper.getMyUserId();
                    }
                })
                .toList()
                .map(new Func1<List<User>, Pair<List<User>, DiffUtil.DiffResult>>() {
                    @Override
                    public Pair<List<User>, DiffUtil.DiffResult> call(List<User> newUsers) {

                        // oldUsers is a copy of mUsers taken on the main thread, so a later
                        // change on the main thread cannot change a diff that is still being
                        // computed.
                        DiffUtil.Callback callback = new DiffCallback(oldUsers, newUsers);
                        // Move detection is off (false), so a reordered user is dispatched as a
                        // remove plus an insert.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, false);

                        return new Pair<>(newUsers, diffResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<User>, DiffUtil.DiffResult>>() {
                    @Override
                    public void call(Pair<List<User>, DiffUtil.DiffResult> updateInfo) {
                        List<User> newUsers = updateInfo.first;
                        DiffUtil.DiffResult diffResult = updateInfo.second;
                        // The diff is valid only against oldUsers. If mUsers changed between the
                        // snapshot and now, for example through add or remove, the diff is dropped
                        // and a full refresh is used instead.
                        boolean unchanged = mUsers.equals(oldUsers);
                        mUsers.clear();
                        mUsers.addAll(newUsers);
                        if (unchanged) {
                            diffResult.dispatchUpdatesTo(InviteAdapter.this);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure mUsers keeps its old contents and the error is only logged.
                        Log.e(TAG, "addAll() failed: ", throwable);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        View userView = inflater.inflate(R.layout.item_user2, parent, false);

        return new ViewHolder(userView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        User user = mUsers.get(position);
        String username = user.username();
        String nickname = user.nickname();

        holder.nameView.setText(username);

        // The initial comes from the nickname when it has text, otherwise from the username:
        // nickname "bob" gives "B", and an empty nickname with username "alice" gives "A".
        if (!TextUtils.isEmpty(nickname)) {
            String initial = nickname.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        } else {
            String initial = username.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        }

        showAvatar(user, holder);
    }

    private void showAvatar(User user, ViewHolder holder) {
        mCommonViewBinder.bindAvatar(
                mFragment,
                user,
                holder.avatarView,
                holder.avatarLayout);
    }

    /**
     * Holds its own copies of both lists, so DiffUtil reads data that no later change to the
     * passed lists can alter.
     */
    class DiffCallback extends DiffUtil.Callback {

        private List<User> oldUsers;
        private List<User> newUsers;

        DiffCallback(List<User> oldList, List<User> newList) {
            oldUsers = new ArrayList<>(oldList);
            newUsers = new ArrayList<>(newList);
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
            // Identity is the userId alone, so a renamed user is still the same row and is then
            // checked by areContentsTheSame.
            return oldUsers.get(oldItemPosition).userId() == newUsers.get(newItemPosition).userId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            User old = oldUsers.get(oldItemPosition);
            User curr = newUsers.get(newItemPosition);
            // A difference in any of these six fields, including the selected flag, makes DiffUtil
            // rebind that row.
            return new EqualsBuilder()
                    .append(old.userId(), curr.userId())
                    .append(old.username(), curr.username())
                    .append(old.nickname(), curr.nickname())
                    .append(old.avatarColor(), curr.avatarColor())
                    .append(old.avatarVersion(), curr.avatarVersion())
                    .append(old.selected(), curr.selected())
                    .isEquals();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar_layout)
        FrameLayout avatarLayout;
        @Bind(R.id.avatar)
        ImageView avatarView;
        @Bind(R.id.initial)
        TextView initialView;
        @Bind(R.id.name)
        TextView nameView;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @Bind fields and attaches the click handlers below.
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("unused")
        @OnClick(R.id.remove)
        public void onClickRemove() {
            onUnselected();
        }

        @SuppressWarnings("unused")
        @OnClick(R.id.avatar_layout)
        public void onClickAvatarLayout() {
            onUnselected();
        }

        /**
         * getAdapterPosition() gives the row's index in the adapter data. The user is looked up
         * in mUsers by that index, and nothing is reported when no Callbacks have been bound.
         */
        private void onUnselected() {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or before pending adapter
            // updates are laid out, so a tap at that moment is ignored rather than used as an
            // index into mUsers.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            User user = mUsers.get(position);
            if (mCallbacks != null) {
                mCallbacks.onUnselectUser(user);
            }
        }
    }

    /**
     * Receives the user whose avatar or remove control was tapped, and decides whether to call
     * remove.
     */
    public interface Callbacks {
        void onUnselectUser(User user);
    }
}
