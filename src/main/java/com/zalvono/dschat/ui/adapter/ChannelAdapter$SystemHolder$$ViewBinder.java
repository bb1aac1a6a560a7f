/*
 * Extends the avatar-row binding for SystemHolder, filling the message, sub-section, starter and
 * sub-layout views after the parent's fields. No listeners are added here, and unbind clears the
 * parent's fields before these four.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelAdapter$SystemHolder$$ViewBinder<T extends ChannelAdapter.SystemHolder> extends ChannelAdapter$AvatarHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, which also attaches the avatar click handler.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.sub_section, "field 'subSection'");
    target.subSection = finder.castView(view, R.id.sub_section, "field 'subSection'");
    view = finder.findRequiredView(source, R.id.starter, "field 'starterView'");
    // starterView is declared as a plain View, so it is stored without a cast.
    target.starterView = view;
    view = finder.findRequiredView(source, R.id.sub_layout, "field 'subLayout'");
    target.subLayout = finder.castView(view, R.id.sub_layout, "field 'subLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.messageView = null;
    target.subSection = null;
    target.starterView = null;
    target.subLayout = null;
  }
}
