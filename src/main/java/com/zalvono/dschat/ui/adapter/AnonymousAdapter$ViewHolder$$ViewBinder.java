/*
 * Wires an AnonymousAdapter.ViewHolder to its row view. bind looks up the seven row views by id
 * through the Finder, casts them into the holder's fields and attaches the user_layout click
 * handler, and unbind clears those fields again.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

public class AnonymousAdapter$ViewHolder$$ViewBinder<T extends AnonymousAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // These are required lookups: a layout lacking any of these ids fails during bind, and the
    // quoted field name appears in the error.
    target.avatarLayout = finder.castView((View) finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'"), R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarView = finder.castView((View) finder.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'");
    target.initialView = finder.castView((View) finder.findRequiredView(source, R.id.initial, "field 'initialView'"), R.id.initial, "field 'initialView'");
    View view;
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout' and method 'selectUser'");
    target.userLayout = finder.castView(view, R.id.user_layout, "field 'userLayout'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches selectUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to CheckableRelativeLayout because that is the parameter type
        // of selectUser.
        target.selectUser(
          finder.<CheckableRelativeLayout>castParam(p0, "doClick", 0, "selectUser", 0));
      }
    });
    target.nameView = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    target.descView = finder.castView((View) finder.findRequiredView(source, R.id.desc, "field 'descView'"), R.id.desc, "field 'descView'");
    target.selectBox = finder.castView((View) finder.findRequiredView(source, R.id.select, "field 'selectBox'"), R.id.select, "field 'selectBox'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind assigned; the click listener set in bind stays attached to the
    // view itself.
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.userLayout = null;
    target.nameView = null;
    target.descView = null;
    target.selectBox = null;
  }
}
