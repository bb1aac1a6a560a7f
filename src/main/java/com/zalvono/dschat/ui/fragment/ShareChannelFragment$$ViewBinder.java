/*
 * Binds the toolbar, list and filter views by resource id onto the target fragment's fields. It
 * also forwards each finished edit of the filter text to the target's afterFilterChanged, and
 * unbind clears the three fields again.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ShareChannelFragment$$ViewBinder<T extends ShareChannelFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        // The description names both the field and the method because this one view feeds both,
        // and findRequiredView fails with it if the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
        target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                target.afterFilterChanged(editable);

            }
        });

    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the destroyed views be collected while the fragment instance
        // lives on.
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mFilterView = null;
    }
}
