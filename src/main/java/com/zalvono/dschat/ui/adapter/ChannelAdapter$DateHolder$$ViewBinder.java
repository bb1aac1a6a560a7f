/*
 * Binds a DateHolder's single date text view from its layout by resource id in bind, and clears
 * that reference in unbind so the holder stops pointing at the view.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelAdapter$DateHolder$$ViewBinder<T extends ChannelAdapter.DateHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
  }

  @Override
  public void unbind(T target) {
    target.dateView = null;
  }
}
