/*
 * Extends the avatar-row binding for StickerHolder. It adds the post layout with a tap routed to
 * the holder's onClick, plus the exclamation and sticker image views, all of them required; unbind
 * clears the parent's fields and then these three.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ChannelAdapter$StickerHolder$$ViewBinder<T extends ChannelAdapter.StickerHolder> extends ChannelAdapter$AvatarHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Unlike the message binder, only a click listener is attached here, so a long press on a
    // sticker row reaches no holder method.
    view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout' and method 'onClick'");
    target.postLayout = finder.castView(view, R.id.post_layout, "field 'postLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exclamation, "field 'exclamationView'");
    target.exclamationView = finder.castView(view, R.id.exclamation, "field 'exclamationView'");
    view = finder.findRequiredView(source, R.id.sticker, "field 'stickerView'");
    target.stickerView = finder.castView(view, R.id.sticker, "field 'stickerView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.postLayout = null;
    target.exclamationView = null;
    target.stickerView = null;
  }
}
