/*
 * Connects a MembersAdapter.ViewHolder to the views of one member row. bind looks up each required
 * view by id in the source, casts it to the type of the matching holder field and stores it. It
 * also gives the user layout a debounced click listener that passes the clicked view, cast to
 * CheckableRelativeLayout, to selectUser. unbind clears the same eight fields. bind must run
 * before any holder field is read.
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

public class MembersAdapter$ViewHolder$$ViewBinder<T extends MembersAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup requires the id to exist in the source; the quoted text names the field it
    // feeds, for the lookup's error report.
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
    // One lookup serves both the userLayout field and the click handler, so the description names
    // both.
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout' and method 'selectUser'");
    target.userLayout = finder.castView(view, R.id.user_layout, "field 'userLayout'");
    // The debouncing listener drops rapid repeated clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // castParam converts the clicked view to selectUser's parameter type; the extra arguments
        // identify the listener method and parameter positions for its error report.
        target.selectUser(
          finder.<CheckableRelativeLayout>castParam(clickedView, "doClick", 0, "selectUser", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = finder.castView(view, R.id.desc, "field 'descView'");
    view = finder.findRequiredView(source, R.id.select, "field 'selectBox'");
    target.selectBox = finder.castView(view, R.id.select, "field 'selectBox'");
    view = finder.findRequiredView(source, R.id.exclamation, "field 'exclamationView'");
    target.exclamationView = finder.castView(view, R.id.exclamation, "field 'exclamationView'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.userLayout = null;
    target.nameView = null;
    target.descView = null;
    target.selectBox = null;
    target.exclamationView = null;
  }
}
