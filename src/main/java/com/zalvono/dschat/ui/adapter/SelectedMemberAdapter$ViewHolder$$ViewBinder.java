/*
 * Binds the five views of a selected-member row to the matching ViewHolder fields and releases
 * them again. bind finds each view by id in the source with a required lookup, then casts it to
 * the field's declared type. The quoted field name is only passed along for error messages. unbind
 * nulls exactly the same five fields, so the holder no longer references the row's views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SelectedMemberAdapter$ViewHolder$$ViewBinder<T extends SelectedMemberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     View view;
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = (FrameLayout) finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = (TextView) finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.select, "field 'selectBox'");
    target.selectBox = (CheckBox) finder.castView(view, R.id.select, "field 'selectBox'");
  }

  @Override
  public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.selectBox = null;
  }
}
