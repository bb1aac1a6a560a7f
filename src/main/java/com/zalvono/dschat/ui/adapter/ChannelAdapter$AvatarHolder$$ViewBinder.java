/*
 * Wires an AvatarHolder to its item layout. bind looks up each view by resource id on the source,
 * casts it to the field's type, stores it on the target, and routes taps on the avatar area to
 * onClickAvatar; unbind clears every field again. The binders for forwarded, message, sticker and
 * system rows extend this one and call its methods first.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ChannelAdapter$AvatarHolder$$ViewBinder<T extends ChannelAdapter.AvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // rootLayout is declared as a plain View, so no cast is needed. findRequiredView fails with
    // the quoted description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.post_layout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onClickAvatar'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    // The debouncing listener drops repeated taps that arrive before it re-enables itself, so
    // onClickAvatar is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.name_layout2, "field 'nameLayout2'");
    target.nameLayout2 = finder.castView(view, R.id.name_layout2, "field 'nameLayout2'");
  }

  @Override
  public void unbind(T target) {
    target.rootLayout = null;
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.createTimeView = null;
    target.nameLayout2 = null;
  }
}
