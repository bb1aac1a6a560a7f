/*
 * Binds the views of ReadStatusFragment's layout into its fields and connects the filter box to
 * the fragment. bind looks up each view by id in the given source and casts it to the field's
 * type. findRequiredView reports a failure naming the field when an id is missing. The filter view
 * also gets a TextWatcher whose afterTextChanged forwards every edit to target.afterFilterChanged.
 * unbind only clears the view fields and does not remove that watcher.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ReadStatusFragment$$ViewBinder<T extends ReadStatusFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        // The filter view is looked up once and then used for both the field and the listener,
        // which is why the description names both.
        View view = (View) finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
        target.mFilterView = (AutoCompleteTextView) finder.castView(view, R.id.filter, "field 'mFilterView'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterFilterChanged(s);
            }
        });
        // mEmptyView is declared as a plain View, so it is assigned without castView.
        view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = view;
        target.mEmptyTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'"), R.id.empty_text_view, "field 'mEmptyTextView'");
    }

    @Override
    public void unbind(T target) {
        // These fields are lateinit in the Kotlin class, so reading any of them after unbind
        // throws there.
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mFilterView = null;
        target.mEmptyView = null;
        target.mEmptyTextView = null;
    }
}
