/*
 * Binds a list row for FileAdapter.ListHolder on top of the shared holder bindings. It adds the
 * create-time and size labels and sends taps on the more button to option, passing the tapped
 * view. Unbind nulls only the two labels; the click listener stays on the view.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class FileAdapter$ListHolder$$ViewBinder<T extends FileAdapter.ListHolder> extends FileAdapter$ViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.<TextView>castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.size, "field 'sizeView'");
    target.sizeView = finder.<TextView>castView(view, R.id.size, "field 'sizeView'");
    // The more view is looked up only to attach the click listener; no field keeps it, so unbind
    // has nothing of its own to clear.
    view = finder.findRequiredView(source, R.id.more, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.option(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.createTimeView = null;
    target.sizeView = null;
  }
}
