/*
 * Binds a MessageHolder on top of the avatar-row binding and routes the row's click, long click
 * and comment click back to the holder. Views looked up as optional may be absent from a given
 * layout, which leaves their fields null, while a missing required view fails the bind. unbind
 * clears the parent's fields and then every field set here.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ChannelAdapter$MessageHolder$$ViewBinder<T extends ChannelAdapter.MessageHolder> extends ChannelAdapter$AvatarHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // post_layout is already stored as rootLayout by the parent binder; here it is also cast to
    // the holder's postLayout type and given both a click and a long-click listener.
    view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout', method 'onClick', and method 'onLongClick'");
    target.postLayout = finder.castView(view, R.id.post_layout, "field 'postLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The holder's long-click result is passed straight back, so its true return consumes the
    // press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bookmark, "field 'bookmarkView'");
    target.bookmarkView = finder.castView(view, R.id.bookmark, "field 'bookmarkView'");
    // Optional lookups carry a null description and leave the field null when this id is not in
    // the layout, as happens for the exclamation, unsafe_url_layout, urls and recycler_view ids.
    view = finder.findOptionalView(source, R.id.exclamation, null);
    target.exclamationView = finder.castView(view, R.id.exclamation, "field 'exclamationView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findOptionalView(source, R.id.unsafe_url_layout, null);
    target.unsafeUrlLayout = view;
    view = finder.findOptionalView(source, R.id.urls, null);
    target.urlsView = finder.castView(view, R.id.urls, "field 'urlsView'");
    view = finder.findRequiredView(source, R.id.chips, "field 'chipsView'");
    target.chipsView = finder.castView(view, R.id.chips, "field 'chipsView'");
    view = finder.findRequiredView(source, R.id.comment, "field 'commentView' and method 'onClickComment'");
    target.commentView = finder.castView(view, R.id.comment, "field 'commentView'");
    // Comment taps go through a debouncing listener to onClickComment, which takes no view
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment();
      }
    });
    view = finder.findOptionalView(source, R.id.recycler_view, null);
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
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
