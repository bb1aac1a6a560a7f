/*
 * Connects a PostAdapter.ViewHolder to its inflated card. bind looks up each required child view
 * by id through the given Finder, stores seven of them in the holder's fields and wires five views
 * to holder methods through ButterKnife's debouncing click listener. unbind clears those seven
 * fields again. bind must run before the holder touches any of those fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public class PostAdapter$ViewHolder$$ViewBinder<T extends PostAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout, so a
    // renamed id shows up when the holder is created rather than at first use.
    view = finder.findRequiredView(source, R.id.pin_icon, "field 'pinImageView'");
    target.pinImageView = finder.castView(view, R.id.pin_icon, "field 'pinImageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    // unsafe_url_layout both fills a field and gets a click handler; it is stored as a plain View,
    // so no cast is made.
    view = finder.findRequiredView(source, R.id.unsafe_url_layout, "field 'unsafeUrlLayout' and method 'onUnSafeUrlClick'");
    target.unsafeUrlLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnSafeUrlClick();
      }
    });
    view = finder.findRequiredView(source, R.id.urls, "field 'urlsView'");
    target.urlsView = finder.castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.comment, "field 'commentView'");
    target.commentView = finder.castView(view, R.id.comment, "field 'commentView'");
    // The remaining four views are click targets only and are kept in no field.
    view = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.open();
      }
    });
    view = finder.findRequiredView(source, R.id.more_click, "method 'option'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // option receives the tapped view itself, which it later uses as the anchor of its popup.
        target.option(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.post_layout, "method 'comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.comment();
      }
    });
    view = finder.findRequiredView(source, R.id.vote_layout, "method 'onVoteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoteClick();
      }
    });
  }

  /**
   * Only the seven fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.pinImageView = null;
    target.nameView = null;
    target.createTimeView = null;
    target.messageView = null;
    target.unsafeUrlLayout = null;
    target.urlsView = null;
    target.commentView = null;
  }
}
