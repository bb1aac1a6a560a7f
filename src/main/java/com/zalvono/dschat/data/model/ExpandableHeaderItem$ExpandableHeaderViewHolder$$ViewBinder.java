/*
 * Connects the header layout to its view holder: bind looks up each required view by id, stores it
 * in the holder's field and routes its clicks to the holder's methods, while unbind clears the
 * fields. Each listener is a DebouncingOnClickListener, which drops clicks that arrive in quick
 * succession.
 */
package com.zalvono.dschat.data.model;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

/**
 * Binds the views and click handlers of ExpandableHeaderItem.ExpandableHeaderViewHolder.
 */
public class ExpandableHeaderItem$ExpandableHeaderViewHolder$$ViewBinder<T extends ExpandableHeaderItem.ExpandableHeaderViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
        target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
        view = finder.findRequiredView(source, R.id.create, "field 'createView' and method 'create'");
        target.createView = finder.castView(view, R.id.create, "field 'createView'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.create();
                }
            });
        view = finder.findRequiredView(source, R.id.expand, "field 'expandView' and method 'expand'");
        target.expandView = finder.castView(view, R.id.expand, "field 'expandView'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.expand();
                }
            });
        // The root layout gets only a click listener and no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.root_layout, "method 'onDummyRootClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDummyRootClick();
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views.
        target.nameView = null;
        target.createView = null;
        target.expandView = null;
    }
}
