/*
 * Lists the choices of one Vote. Each row shows the choice text, a count, a check box for the
 * current user, an animated share bar and, for non-anonymous votes, a row of voter avatars.
 * setVote keeps the prior vote so each bar can animate from its old share to its new one. A
 * check-box change edits mVote in place, tells Callbacks.onVote, and rebinds every row. mOnBind
 * stops the binding step from treating its own setChecked call as a user vote.
 */
package com.zalvono.dschat.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;

import java.util.List;

import javax.inject.Inject;

public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.ViewHolder> {
    private Vote mVote;
    private Vote mPreviousVote;
    private Fragment mFragment;
    private AccountManager mAccountManager;
    private PreferencesHelper mPreferencesHelper;
    private CommonViewBinder mCommonViewBinder;
    private Callbacks mCallbacks;
    /**
     * Read once when the adapter is built, so a later change of user is not picked up.
     */
    private int mMyUserId;
    /**
     * True only while onBindViewHolder runs, so the binder's checked listener can tell binding
     * from a user tap.
     */
    private boolean mOnBind;

    @Inject
    public VoteAdapter(Fragment fragment,
                       AccountManager accountManager,
                       PreferencesHelper preferencesHelper,
                       CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mCommonViewBinder = commonViewBinder;
        mMyUserId = preferencesHelper.getMyUserId();
    }

    public void setVote(Vote vote) {
        // On the first call, the previous and current votes are the same object, so bars start at
        // their final value with no visible motion.
        mPreviousVote = (mVote == null) ? vote : mVote;
        mVote = vote;
        notifyDataSetChanged();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        if (mVote == null) {
            // Returning 0 here is what keeps onBindViewHolder from running before setVote.
            return 0;
        }
        return mVote.voteChoices().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoteChoice choice = mVote.voteChoices().get(position);
        // Must be set before setChecked, which triggers onVoteChange through the binder's
        // listener.
        mOnBind = true;
        holder.checkBoxView.setChecked(choice.voters().contains(mMyUserId));
        holder.nameView.setText(choice.text());
        holder.numberView.setText(String.valueOf(choice.count()));
        // progress bar: [last vote, this vote]
        holder.progressView.setMax(100);
        int lastVoteProgress = 0;
        // Guards against the new vote having more choices than the old one; extra rows animate
        // from 0.
        if (position < mPreviousVote.voteChoices().size()) {
            VoteChoice previousChoice = mPreviousVote.voteChoices().get(position);
            // Integer division truncates. If the old maximum was 8 and this choice had 2, the bar
            // starts at 25; with a new maximum of 10 and a count of 5, it moves to 50 over 300 ms.
            lastVoteProgress = (mPreviousVote.getMaxVoteCount() != 0) ? (100 * previousChoice.count() / mPreviousVote.getMaxVoteCount()) : 0;
        }
        int thisVoteProgress = (mVote.getMaxVoteCount() != 0) ? (100 * choice.count() / mVote.getMaxVoteCount()) : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(holder.progressView, "progress", lastVoteProgress, thisVoteProgress);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        if (mVote.options().isAnonymous()) {
            holder.usersLayout.setVisibility(View.GONE);
        } else {
            holder.usersLayout.setVisibility(View.VISIBLE);
            // A new avatar adapter is made on every bind, and tapping any avatar opens that
            // choice's full voter list.
            VoteAvatarsAdapter adapter = new VoteAvatarsAdapter(mFragment, mAccountManager, mPreferencesHelper, mCommonViewBinder);
            adapter.bind(v -> showUsers(choice.voters()));
            adapter.setVoteChoice(choice);
            holder.recyclerView.setAdapter(adapter);
            // The more icon appears only when the choice has over six voters.
            holder.userMore.setVisibility(choice.voters().size() > 6 ? View.VISIBLE : View.GONE);
        }
        mOnBind = false;
    }

    private void showUsers(List<Integer> userIds) {
        // An empty voter list is not forwarded.
        if (mCallbacks != null && userIds.size() > 0) {
            mCallbacks.onShowUsers(userIds);
        }
    }

    public interface Callbacks {
        void onVote();
        void onShowUsers(List<Integer> userIds);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numberView;
        CheckBox checkBoxView;
        ProgressBar progressView;
        View usersLayout;
        RecyclerView recyclerView;
        ImageView userMore;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            Context context = nameView.getContext();
            // Added once per holder in the constructor, so rebinding does not stack spacing.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int space = context.getResources().getDimensionPixelSize(R.dimen.vote_user_space);
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = space;
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        void onVoteChange(boolean checked) {
            // Skips changes raised by setChecked during binding, and skips rows no longer attached
            // to an adapter position.
            if (mOnBind) return;
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (checked) {
                mVote.voteFor(mMyUserId, position);
            } else {
                mVote.unVotefor(mMyUserId, position);
            }
            if (mCallbacks != null) {
                mCallbacks.onVote();
            }
            // Every row is refreshed, not only this one, because a new vote can change the maximum
            // count that every bar is scaled against.
            notifyItemRangeChanged(0, mVote.voteChoices().size());
        }

        void onShowUsers() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VoteChoice choice = mVote.voteChoices().get(position);
            showUsers(choice.voters());
        }
    }
}
