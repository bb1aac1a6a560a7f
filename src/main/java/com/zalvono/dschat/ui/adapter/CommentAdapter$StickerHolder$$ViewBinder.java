/*
 * Adds a sticker row's post layout, warning icon and sticker image to the avatar header binding. A
 * tap on the post layout calls onClick, and unbind clears these three views after the parent
 * clears the header.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$StickerHolder$$ViewBinder<T extends CommentAdapter.StickerHolder> extends CommentAdapter$AvatarHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout' and method 'onClick'");
    target.postLayout = finder.castView(view, R.id.post_layout, "field 'postLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The warning icon is required here, unlike in message rows, so bindSticker can use it without
    // a null check.
    target.exclamationView = finder.castView(finder.findRequiredView(source, R.id.exclamation, "field 'exclamationView'"), R.id.exclamation, "field 'exclamationView'");
    target.stickerView = finder.castView(finder.findRequiredView(source, R.id.sticker, "field 'stickerView'"), R.id.sticker, "field 'stickerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.postLayout = null;
    target.exclamationView = null;
    target.stickerView = null;
  }
}
