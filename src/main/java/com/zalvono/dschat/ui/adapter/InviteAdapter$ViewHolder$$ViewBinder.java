/*
 * Binds an InviteAdapter.ViewHolder to its row layout. bind looks up each view by id in source,
 * stores four of them in the holder's fields, and sends clicks on the avatar layout and the remove
 * view to the holder's handlers through debouncing listeners. unbind clears the four fields but
 * leaves the listeners attached.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class InviteAdapter$ViewHolder$$ViewBinder<T extends InviteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar layout is both a stored field and a click target, so one lookup serves both the
    // field and the listener.
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onClickAvatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatarLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    // The remove view needs only a click handler, so it is not kept in a field.
    view = finder.findRequiredView(source, R.id.remove, "method 'onClickRemove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemove();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
  }
}
