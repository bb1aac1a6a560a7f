/*
 * Holds the views of a vote's content area, bound by ButterKnife from the given view, and attaches
 * a click-detecting touch listener to its inner RecyclerView.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.widget.RecyclerViewClickListener;

public class VoteContentHolder {
    View voteLayout;
    TextView voteTitleView;
    TextView voteInfoView;
    RecyclerView recyclerView;
    TextView voteView;
    ImageView moreView;
    TextView moreOptionsView;
    TextView voteDeleted;

    RecyclerViewClickListener recyclerViewClickListener;

    public VoteContentHolder(final View view) {
        // This must run first, because recyclerView is null until binding fills it.
        ButterKnife.bind(this, view);

        this.recyclerViewClickListener = new RecyclerViewClickListener(view.getContext());
        recyclerView.addOnItemTouchListener(recyclerViewClickListener);
    }
}
