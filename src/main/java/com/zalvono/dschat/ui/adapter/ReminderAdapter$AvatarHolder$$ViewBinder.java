/*
 * Wires the avatar header of a reminder row into a ReminderAdapter.AvatarHolder. bind looks up
 * each view by id in source, casts it into the holder's field, and gives the avatar layout a
 * debounced click listener that calls onSelectAvatar. unbind nulls the same five fields, so the
 * holder lets go of its views. The full-card binder extends this class and calls both methods
 * before its own work.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ReminderAdapter$AvatarHolder$$ViewBinder<T extends ReminderAdapter.AvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so every id
    // here must exist in the inflated row.
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTimeView'");
    target.createTimeView = finder.castView(view, R.id.create_time, "field 'createTimeView'");
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout' and method 'onSelectAvatar'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    // The listener goes on the same view that was just stored in avatarLayout, before the variable
    // is reused for the next lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.createTimeView = null;
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
  }
}
