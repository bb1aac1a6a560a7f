/*
 * Attaches a channel row's views to a SubItem.ChannelHolder, and ButterKnife.bind in the holder's
 * init reaches it. bind looks up each view by id in source, casts it to the field's type and
 * stores it. It also gives the root layout a click listener that forwards to onItemClicked. unbind
 * clears the same six fields.
 */
package com.zalvono.dschat.data.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class SubItem$ChannelHolder$$ViewBinder<T extends SubItem.ChannelHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One lookup serves both the field and the listener. The description string names both in
        // the error raised when the id is missing.
        View view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout' and method 'onItemClicked'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is cast back to RelativeLayout and passed on, so the handler
                // can highlight that exact row. Debouncing drops repeat clicks that arrive before
                // the main thread runs again.
                target.onItemClicked(finder.<RelativeLayout>castParam(v, "doClick", 0, "onItemClicked", 0));
            }
        });
        target.statusView = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.status, "field 'statusView'"), R.id.status, "field 'statusView'");
        target.numberView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.number, "field 'numberView'"), R.id.number, "field 'numberView'");
        target.exclamationView = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.exclamation, "field 'exclamationView'"), R.id.exclamation, "field 'exclamationView'");
        target.nameView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
        target.badgeView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.badge, "field 'badgeView'"), R.id.badge, "field 'badgeView'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays on the view.
        target.rootLayout = null;
        target.statusView = null;
        target.numberView = null;
        target.exclamationView = null;
        target.nameView = null;
        target.badgeView = null;
    }
}
