/*
 * Binds the WelcomeMessageHolder's title text view from its layout in bind and clears it in
 * unbind; the adapter later sets this title to the post's message.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelAdapter$WelcomeMessageHolder$$ViewBinder<T extends ChannelAdapter.WelcomeMessageHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
  }
}
