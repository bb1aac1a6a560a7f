/*
 * Binds the five views of a simple member row to the matching SimpleMembersAdapter.ViewHolder
 * fields and clears them again on unbind. Each view is found by id with a required lookup and cast
 * to its field's type, including user_layout as a CheckableRelativeLayout. The quoted field names
 * only feed error messages. unbind nulls the same five fields, so the holder keeps no view
 * references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

public class SimpleMembersAdapter$ViewHolder$$ViewBinder<T extends SimpleMembersAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     View view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = (FrameLayout) finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = (TextView) finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout'");
    target.userLayout = (CheckableRelativeLayout) finder.castView(view, R.id.user_layout, "field 'userLayout'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
  }

  @Override
  public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.userLayout = null;
    target.nameView = null;
  }
}
