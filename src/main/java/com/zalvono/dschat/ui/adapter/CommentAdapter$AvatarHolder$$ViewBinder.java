/*
 * Looks up the header views that every post row shares (avatar frame, avatar image, initial, name
 * and creation time) and stores them on the holder. Each lookup is required, so a layout missing
 * one of them fails at bind time with the quoted field description. Tapping the avatar frame calls
 * onSelectAvatar, and unbind nulls every stored view.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$AvatarHolder$$ViewBinder<T extends CommentAdapter.AvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onSelectAvatar'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    // DebouncingOnClickListener drops a tap that arrives while an earlier debounced tap is still
    // being handled, so a quick double tap calls onSelectAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSelectAvatar();
      }
    });
    target.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.initialView = finder.castView(finder.findRequiredView(source, R.id.initial, "field 'initialView'"), R.id.initial, "field 'initialView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    target.createTimeView = finder.castView(finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'"), R.id.create_time, "field 'createTimeView'");
  }

  @Override public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.createTimeView = null;
  }
}
