/*
 * Looks up three views by id in the source, casts them into the target NotifyHolder's public
 * fields, and makes the notify_layout row call onNotifyLayoutClicked when it is clicked; unbind
 * clears those fields again.
 */
package com.zalvono.dschat.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class NotifyHolder$$ViewBinder<T extends NotifyHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.desc, "field 'descView'");
        target.descView = finder.castView(view, R.id.desc, "field 'descView'");
        view = finder.findRequiredView(source, R.id.notify_layout, "field 'notifyLayout' and method 'onNotifyLayoutClicked'");
        target.notifyLayout = finder.castView(view, R.id.notify_layout, "field 'notifyLayout'");
        // The debouncing listener drops rapid repeated clicks, so a quick double tap does not
        // toggle the box twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) { target.onNotifyLayoutClicked(); }
        });
        view = finder.findRequiredView(source, R.id.notify, "field 'notifyBox'");
        target.notifyBox = finder.castView(view, R.id.notify, "field 'notifyBox'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null, so onNotifyLayoutClicked must not run on this holder
        // again.
        target.descView = null;
        target.notifyLayout = null;
        target.notifyBox = null;
    }
}
