/*
 * Binds a channel row's type icon and name views onto a NamedAdapter.ViewHolder, both required,
 * and makes a tap anywhere on the root layout call selectChannel. unbind clears only the two view
 * references.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class NamedAdapter$ViewHolder$$ViewBinder<T extends NamedAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'typeView'");
    target.typeView = finder.<ImageView>castView(view, R.id.type, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.<TextView>castView(view, R.id.name, "field 'nameView'");
    // The listener sits on the whole root layout, so the entire row is the tap target.
    view = finder.findRequiredView(source, R.id.root_layout, "method 'selectChannel'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.selectChannel();
          }
        });
  }

  @Override public void unbind(T target) {
    target.typeView = null;
    target.nameView = null;
  }
}
