/*
 * Binds the message-row part shared by plain, file, image, vote and audio rows, after the parent
 * binder has set up the avatar header. The post_layout gets both a tap handler and a long-press
 * handler; the other lookups only store views. The exclamation, unsafe-url, url-list and
 * attachment-list views are looked up as optional, so they stay null when a layout lacks them; the
 * rest are required.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$MessageHolder$$ViewBinder<T extends CommentAdapter.MessageHolder> extends CommentAdapter$AvatarHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout', method 'onClick', and method 'onLongClickLayout'");
    target.postLayout = finder.castView(view, R.id.post_layout, "field 'postLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The long-press result comes from onLongClickLayout, which always returns true, so a long
    // press never also fires the tap handler.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return target.onLongClickLayout(v);
      }
    });
    target.bookmarkView = finder.castView(finder.findRequiredView(source, R.id.bookmark, "field 'bookmarkView'"), R.id.bookmark, "field 'bookmarkView'");
    // findOptionalView returns null for a missing id. This is why CommentAdapter checks
    // exclamationView, unsafeUrlLayout, urlsView and recyclerView for null before using them.
    target.exclamationView = finder.castView(finder.findOptionalView(source, R.id.exclamation, null), R.id.exclamation, "field 'exclamationView'");
    target.messageView = finder.castView(finder.findRequiredView(source, R.id.message, "field 'messageView'"), R.id.message, "field 'messageView'");
    target.unsafeUrlLayout = finder.findOptionalView(source, R.id.unsafe_url_layout, null);
    target.urlsView = finder.castView(finder.findOptionalView(source, R.id.urls, null), R.id.urls, "field 'urlsView'");
    target.chipsView = finder.castView(finder.findRequiredView(source, R.id.chips, "field 'chipsView'"), R.id.chips, "field 'chipsView'");
    target.commentView = finder.castView(finder.findRequiredView(source, R.id.comment, "field 'commentView'"), R.id.comment, "field 'commentView'");
    target.recyclerView = finder.castView(finder.findOptionalView(source, R.id.recycler_view, null), R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.postLayout = null;
    target.bookmarkView = null;
    target.exclamationView = null;
    target.messageView = null;
    target.unsafeUrlLayout = null;
    target.urlsView = null;
    target.chipsView = null;
    target.commentView = null;
    target.recyclerView = null;
  }
}
