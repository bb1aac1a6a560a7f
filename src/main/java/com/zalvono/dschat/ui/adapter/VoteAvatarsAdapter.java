/*
 * Shows up to six voter avatars for one vote choice. setVoteChoice supplies the voter ids and
 * redraws the list. Each bound row looks up its member through the account manager off the main
 * thread, then fills in an upper-cased initial and an avatar image. Taps on an avatar are reported
 * as a user id to the Callbacks registered through bind. The constructor and field injection both
 * set the same four dependencies.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.util.ChatUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteAvatarsAdapter extends RecyclerView.Adapter<VoteAvatarsAdapter.ViewHolder> {
    @Inject
    Fragment mFragment;
    @Inject
    CommonViewBinder mCommonViewBinder;
    @Inject
    AccountManager mAccountManager;
    @Inject
    PreferencesHelper mPreferencesHelper;

    /**
     * Null until setVoteChoice is called; the item count is zero while it is.
     */
    private VoteChoice mVoteChoice;
    private Callbacks mCallbacks;

    @Inject
    public VoteAvatarsAdapter(Fragment fragment,
                              AccountManager accountManager,
                              PreferencesHelper preferencesHelper,
                              CommonViewBinder commonViewBinder) {
        this.mFragment = fragment;
        this.mCommonViewBinder = commonViewBinder;
        this.mAccountManager = accountManager;
        this.mPreferencesHelper = preferencesHelper;
    }

    public void setVoteChoice(VoteChoice voteChoice) {
        this.mVoteChoice = voteChoice;
        // Rebinds every visible row because the whole voter list may have changed.
        notifyDataSetChanged();
    }

    public void bind(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        if (mVoteChoice == null) return 0;
        // Caps the row count at six: with ten voters only the first six ids, positions 0 to 5, are
        // shown.
        return Math.min(mVoteChoice.voters().size(), 6);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int userId = mVoteChoice.voters().get(position);

        // The member lookup is deferred and runs on the io scheduler, and the result is handled on
        // the main thread where views may be touched. A pending lookup from an earlier binding of
        // this holder is cancelled first.
        if (holder.subscription != null) holder.subscription.unsubscribe();
        holder.subscription = Observable.defer(() -> mAccountManager.queryMember(userId))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .subscribe((user) -> {
                      // A lookup that yields null leaves the row's views untouched.
                      if (user == null) return;
                      final String name = ChatUtil.displayUserName(user);

                      // Bot members show no initial; everyone else shows the first character of
                      // the display name upper-cased, so "alice" gives "A".
                      if (TextUtils.equals(user.type(), "bot")) {
                          holder.initialView.setText("");
                      } else {
                          final String initial = name.substring(0,1);
                          holder.initialView.setText(initial.toUpperCase());
                      }
                      showAvatar(user, holder);
                  });
    }

    /**
     * Bots for which isSynoBot is true get a fixed local drawable; every other user's image is
     * drawn by the shared view binder, which is passed the fragment, the user and both avatar
     * views.
     */
    private void showAvatar(User user, ViewHolder holder) {
        if (user.isBot() && user.isSynoBot()) {
            holder.avatarView.setImageResource(com.zalvono.dschat.R.drawable.synobot_mini);
        } else {
            mCommonViewBinder.bindAvatar(mFragment,
                    user,
                    holder.avatarView,
                    holder.avatarLayout);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout avatarLayout;
        ChatImageFilterView avatarView;
        TextView initialView;
        /**
         * Holds the in-flight member lookup so the next binding of this holder can cancel it.
         */
        Subscription subscription;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Uses the adapter position so the reported user matches the current voters; a removed
         * row has none and the click is ignored.
         */
        void onClick() {
            int position = getAdapterPosition();
            if (mCallbacks != null && position != RecyclerView.NO_POSITION) {
                mCallbacks.onAvatarClick(mVoteChoice.voters().get(position));
            }
        }
    }

    /**
     * Receives the id of a tapped voter.
     */
    public interface Callbacks {
        void onAvatarClick(int userId);
    }
}
