/*
 * Shows a vote's results as a ranked list, one row per choice. setVote sorts the choices by
 * descending count and builds mRankings, a list parallel to the sorted choices. onBindViewHolder
 * reads both by position to draw the medal icon or rank number, the count, a progress bar and, for
 * non-anonymous votes, a horizontal strip of voter avatars. Clicks on the avatar strip and on the
 * row's info area both go through showUsers, which forwards the choice's voter ids to the
 * Callbacks registered with bind.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class VoteResultAdapter extends RecyclerView.Adapter<VoteResultAdapter.ViewHolder> {

    private Vote mVote;
    /**
     * mRankings.get(i) is the rank of the choice at index i of the sorted list, and each setVote
     * rebuilds it from scratch.
     */
    private List<Integer> mRankings = new ArrayList<>();
    /**
     * The fragment, account manager, preferences helper and common view binder are only passed on
     * to the avatar adapter built for each row.
     */
    private Fragment mFragment;
    private AccountManager mAccountManager;
    private PreferencesHelper mPreferencesHelper;
    private CommonViewBinder mCommonViewBinder;

    /**
     * Receives the voter id list of a tapped choice; showUsers never calls it with an empty list.
     */
    public interface Callbacks {
        void onShowUsers(List<Integer> userIdList);
    }

    private Callbacks mCallbacks;

    @Inject
    public VoteResultAdapter(Fragment fragment,
                             AccountManager accountManager,
                             PreferencesHelper preferencesHelper,
                             CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mCommonViewBinder = commonViewBinder;
    }

    /**
     * Must run before any row is bound, because until then mVote is null and getItemCount reports
     * zero. The sort reorders the vote's choice list in place, and the loop then reads
     * voteChoices() again, relying on that call returning the same sorted list.
     */
    public void setVote(Vote vote) {
        mVote = vote;
        mRankings.clear();

        // Comparing rhs to lhs gives descending order, highest count first. Collections.sort is
        // stable, so choices with equal counts keep their prior relative order.
        Collections.sort(mVote.voteChoices(), new Comparator<VoteChoice>() {
            @Override
            public int compare(VoteChoice lhs, VoteChoice rhs) {
                return Integer.compare(rhs.count(), lhs.count());
            }
        });

        List<VoteChoice> choices = mVote.voteChoices();

        // Choices with equal counts share the same ranking
        mRankings.add(1);
        // A tie copies the previous rank; otherwise the rank jumps to the 1-based position. Counts
        // 5, 5, 3, 2, 2 give ranks 1, 1, 3, 4, 4. With no choices, mRankings still holds the
        // single 1, but getItemCount returns 0 so it is never read.
        for (int i = 1; i < choices.size(); i++) {
            if (choices.get(i).count() == choices.get(i - 1).count()) {
                mRankings.add(mRankings.get(i - 1));
            } else {
                mRankings.add(i + 1);
            }
        }

        // Redraws every row, since both the order and the ranks may have changed.
        notifyDataSetChanged();
    }

    /**
     * May be called before or after setVote; with no callbacks set, showUsers ignores taps.
     */
    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        if (mVote == null) {
            return 0;
        }

        return mVote.voteChoices().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vote_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VoteChoice choice = mVote.voteChoices().get(position);
        final int ranking = mRankings.get(position);

        // Ranks 1 to 3 get a medal drawable and all others a numeric label. Each branch sets both
        // views' visibility because a recycled holder may carry the other state. Tied choices
        // share a medal, so two choices ranked 1 both show the first-place icon and the next one
        // is ranked 3.
        switch (mRankings.get(position)) {
            case 1:
                holder.rankingIcon.setImageResource(R.drawable.bt_first_place);
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingView.setVisibility(View.GONE);
                break;

            case 2:
                holder.rankingIcon.setImageResource(R.drawable.bt_second_place);
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingView.setVisibility(View.GONE);
                break;

            case 3:
                holder.rankingIcon.setImageResource(R.drawable.bt_third_place);
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingView.setVisibility(View.GONE);
                break;

            default:
                holder.rankingView.setText(String.valueOf(ranking));
                holder.rankingIcon.setVisibility(View.GONE);
                holder.rankingView.setVisibility(View.VISIBLE);
                break;
        }

        holder.nameView.setText(choice.text());
        holder.numberView.setText(String.valueOf(choice.count()));
        // The bar is scaled 0 to 100, and percent is the count relative to getMaxVoteCount using
        // integer division, so 3 votes against 8 gives 300 / 8 = 37. When that value is 0 the bar
        // stays empty instead of dividing by zero.
        holder.progressView.setMax(100);

        int percent = 0;
        if (mVote.getMaxVoteCount() != 0) {
            percent = choice.count() * 100 / mVote.getMaxVoteCount();
        }
        holder.progressView.setProgress(percent);

        // Anonymous votes hide the whole voter strip, and no avatar adapter is created for the
        // row.
        if (mVote.options().isAnonymous()) {
            holder.usersLayout.setVisibility(View.GONE);
        } else {
            holder.usersLayout.setVisibility(View.VISIBLE);
            // A new avatar adapter is created on every bind. Tapping any avatar reports this row's
            // full voter list, not just the tapped user.
            VoteAvatarsAdapter adapter = new VoteAvatarsAdapter(mFragment, mAccountManager,
                    mPreferencesHelper, mCommonViewBinder);
            adapter.bind(view -> showUsers(choice.voters()));
            adapter.setVoteChoice(choice);
            holder.recyclerView.setAdapter(adapter);

            // userMore appears only above six voters: 7 shows it and 6 hides it.
            if (choice.voters().size() > 6) {
                holder.userMore.setVisibility(View.VISIBLE);
            } else {
                holder.userMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the event when no Callbacks are bound or the choice has no voters.
     */
    private void showUsers(List<Integer> userIdList) {
        if (mCallbacks != null && userIdList.size() > 0) {
            mCallbacks.onShowUsers(userIdList);
        }
    }

    /**
     * The avatar strip's spacing and horizontal layout are set once when the holder is built, so
     * each bind only swaps the strip's adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rankingIcon;
        TextView rankingView;
        TextView nameView;
        TextView numberView;
        ProgressBar progressView;
        View usersLayout;
        RecyclerView recyclerView;
        ImageView userMore;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            final Context context = nameView.getContext();

            // Adds the vote_user_space dimension, read once when the decoration is made, to the
            // right of every avatar, including the last one.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int space = context.getResources().getDimensionPixelSize(R.dimen.vote_user_space);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = space;
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * Bound to clicks on the row's info area. It uses the adapter position so the click
         * resolves against the current choices; a removed row has none and is ignored.
         */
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
