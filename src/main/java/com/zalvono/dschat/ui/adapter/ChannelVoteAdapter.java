/*
 * Shows up to three choices of a Vote, with their counts, a progress bar each and, for a closed
 * vote, a ranking icon. setVote stores the vote and, when it is closed, orders the choices by
 * count and builds mRankings, giving tied counts the same rank. Each row then reads the choice and
 * its rank at the same position. setVote must be called before the list is shown, since
 * getItemCount reads mVote.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelVoteAdapter extends RecyclerView.Adapter<ChannelVoteAdapter.ViewHolder> {
    /**
     * Caps the number of rows shown, whatever the number of choices.
     */
    private static final int MAX_CHOICE_COUNT = 3;
    private Vote mVote;
    /**
     * Competition-style ranks, one per sorted choice; filled only for closed votes.
     */
    private List<Integer> mRankings = new ArrayList<>();

    public void setVote(Vote vote) {
        mVote = vote;
        mRankings.clear();
        if (mVote.isClose()) {
            // Sorts the highest count first: comparing rhs to lhs reverses the order, and
            // Integer.compare avoids overflow from subtraction.
            Collections.sort(mVote.voteChoices(), new Comparator<VoteChoice>() {
                @Override
                public int compare(VoteChoice lhs, VoteChoice rhs) {
                    return Integer.compare(rhs.count(), lhs.count());
                }
            });

            List<VoteChoice> choices = mVote.voteChoices();
            // Ties take the previous rank and the next distinct count takes its position plus one.
            // Counts [5,5,3,3,1] give ranks [1,1,3,3,5]: at i=2, 3≠5 gives rank 3. An empty choice
            // list still gets a single rank 1.
            mRankings.add(1);
            for (int i = 1; i < choices.size(); i++) {
                if (choices.get(i).count() == choices.get(i - 1).count()) {
                    mRankings.add(mRankings.get(i - 1));
                } else {
                    mRankings.add(i + 1);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Shows min(size, 3) rows: five choices show three, two show two.
        return mVote.voteChoices().size() > MAX_CHOICE_COUNT ? MAX_CHOICE_COUNT : mVote.voteChoices().size();
    }

    @Override
    public ChannelVoteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_vote_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelVoteAdapter.ViewHolder vh, int position) {
        VoteChoice choice = mVote.voteChoices().get(position);
        vh.nameView.setText(choice.text());
        vh.numberView.setText(String.valueOf(choice.count()));
        // Every bar is scaled against the same maximum from the vote, so bar lengths are
        // comparable across rows.
        vh.progressView.setMax(mVote.getMaxVoteCount());
        vh.progressView.setProgress(choice.count());

        if (mVote.isClose()) {
            int ranking = mRankings.get(position);
            // The rank at position i is at most i+1, and only three rows are shown, so the rank is
            // always 1, 2 or 3 here.
            switch (ranking) {
                case 1:
                    vh.rankingIcon.setImageResource(R.drawable.bt_first_place);
                    vh.rankingIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vh.rankingIcon.setImageResource(R.drawable.bt_second_place);
                    vh.rankingIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    vh.rankingIcon.setImageResource(R.drawable.bt_third_place);
                    vh.rankingIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // An open vote shows no ranking, so the icon is hidden on reused views too.
            vh.rankingIcon.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numberView;
        ProgressBar progressView;
        ImageView rankingIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
