/*
 * Finds the recycler view and the empty view in the inflated layout by id and stores them in the
 * fragment's fields; findRequiredView fails with the quoted field description when an id is
 * missing, and castView checks the type.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SearchChannelFragment$$ViewBinder<T extends SearchChannelFragment> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = view;
    }

    @Override
    public void unbind(T target) {
        // Clearing both references lets the views be released once the fragment's view is gone.
        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
