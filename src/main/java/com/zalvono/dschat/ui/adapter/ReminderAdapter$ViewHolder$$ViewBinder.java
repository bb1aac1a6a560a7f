/*
 * Extends the avatar binder to wire a whole reminder card into a ReminderAdapter.ViewHolder. bind
 * first runs the parent binding. It then fills the message, URL preview and remind-time fields,
 * and attaches debounced click listeners to the post body, the file area and the more button.
 * unbind clears the parent's fields and then this class's three. The post, file and more views get
 * only listeners and are not stored in any field.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ReminderAdapter$ViewHolder$$ViewBinder<T extends ReminderAdapter.ViewHolder> extends ReminderAdapter$AvatarHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first fills the avatar fields before the card fields, so both layers of the
    // holder are bound once this method returns.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.urls, "field 'urlsView'");
    target.urlsView = finder.castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.remind_at_time_text, "field 'remindAtView'");
    target.remindAtView = finder.castView(view, R.id.remind_at_time_text, "field 'remindAtView'");
    view = finder.findRequiredView(source, R.id.post_layout, "method 'onPostClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPostClick();
      }
    });
    view = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.open();
      }
    });
    view = finder.findRequiredView(source, R.id.more_click, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through so that option can anchor its action sheet to the
        // more button.
        target.option(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // The parent clears its five fields first, then this binder clears the three it set.
    super.unbind(target);

    target.messageView = null;
    target.urlsView = null;
    target.remindAtView = null;
  }
}
