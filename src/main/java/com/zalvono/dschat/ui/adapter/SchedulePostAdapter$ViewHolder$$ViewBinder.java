/*
 * Extends the avatar binding for the schedule post row. After the parent binds the name, avatar
 * and initial views, bind adds the message and send-time text views and attaches debouncing click
 * listeners that call the holder's onPostClick and option methods. unbind clears the parent's
 * fields first, then its own.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class SchedulePostAdapter$ViewHolder$$ViewBinder<T extends SchedulePostAdapter.ViewHolder> extends SchedulePostAdapter$AvatarHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.schedule_on_time_text, "field 'ScheduleOnView'");
    target.ScheduleOnView = finder.castView(view, R.id.schedule_on_time_text, "field 'ScheduleOnView'");
    view = finder.findRequiredView(source, R.id.post_layout, "method 'onPostClick'");
    // A debouncing listener ignores rapid repeat taps, so one tap starts the edit flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPostClick();
      }
    });
    view = finder.findRequiredView(source, R.id.more_click, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // The tapped view is passed on because option anchors its action sheet to it.
        target.option(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.nameView = null;
    target.messageView = null;
    target.ScheduleOnView = null;
  }
}
