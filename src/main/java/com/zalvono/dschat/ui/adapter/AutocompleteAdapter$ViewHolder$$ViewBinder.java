/*
 * Connects the five views of an autocomplete row to AutocompleteAdapter.ViewHolder through
 * ButterKnife. bind finds each id in the source view, casts it to the field's type and stores it.
 * unbind clears those same fields. The avatar field has the app's ChatImageFilterView type, so
 * R.id.avatar must be that kind of view.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public class AutocompleteAdapter$ViewHolder$$ViewBinder<T extends AutocompleteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView rejects a missing id and castView rejects a view of the wrong type. The
    // quoted field name is what those errors report.
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = (FrameLayout) finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (ChatImageFilterView) finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = (TextView) finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = (TextView) finder.castView(view, R.id.desc, "field 'descView'");
  }

  @Override
  public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.descView = null;
  }
}
