/*
 * Wires an AvatarHolder's four fields to views in its row: bind looks up each id under the source
 * view, failing if the view is absent, and casts it into the field, while unbind nulls the same
 * fields so the holder drops its view references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SchedulePostAdapter$AvatarHolder$$ViewBinder<T extends SchedulePostAdapter.AvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when the name view is missing.
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
  }
}
