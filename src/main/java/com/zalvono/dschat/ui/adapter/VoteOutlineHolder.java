/*
 * Keeps the outline row's layout, title and description views, which ButterKnife fills from the
 * given view on construction.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VoteOutlineHolder {
    View voteLayout;
    TextView voteTitle;
    TextView voteDescription;

    public VoteOutlineHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
