/*
 * Wires the search card layout to a SearchAdapter.ViewHolder. bind looks up each required view by
 * id in the source, stores five text and url views plus the unsafe-url layout in the holder's
 * fields, and routes taps on four views to holder methods. bind must run before the holder reads
 * any of those fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

@SuppressWarnings("unchecked") public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is absent from source, and castView throws on a type
   * mismatch; the quoted text only names the target in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.urls, "field 'urlsView'");
    target.urlsView = finder.castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.channel, "field 'channelView'");
    target.channelView = finder.castView(view, R.id.channel, "field 'channelView'");
    view = finder.findRequiredView(source, R.id.unsafe_url_layout, "field 'unsafeUrlLayout' and method 'onUnSafeUrlClick'");
    target.unsafeUrlLayout = view;
    // Each listener is ButterKnife's debouncing kind, so a tap that follows too quickly on another
    // is dropped instead of calling the holder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnSafeUrlClick();
      }
    });
    view = finder.findRequiredView(source, R.id.post_layout, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.open(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_layout, "method 'onVoteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.option(p0);
      }
    });
  }

  /**
   * Only the stored fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.nameView = null;
    target.createTimeView = null;
    target.messageView = null;
    target.urlsView = null;
    target.channelView = null;
    target.unsafeUrlLayout = null;
  }
}
