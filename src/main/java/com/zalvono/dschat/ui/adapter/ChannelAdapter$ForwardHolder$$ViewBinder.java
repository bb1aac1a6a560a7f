/*
 * Extends the avatar-row binding for ForwardHolder. bind first runs the parent, so the avatar,
 * name and time views are set, then looks up the origin name, origin time, message and sub-layout
 * views, all of them required. unbind clears the parent's fields and then these four; no click
 * handlers are added beyond the parent's.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelAdapter$ForwardHolder$$ViewBinder<T extends ChannelAdapter.ForwardHolder> extends ChannelAdapter$AvatarHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the shared avatar fields and the avatar click handler exist before the
    // subclass fields are filled.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.origin_name, "field 'originNameView'");
    target.originNameView = finder.castView(view, R.id.origin_name, "field 'originNameView'");
    view = finder.findRequiredView(source, R.id.origin_create_time, "field 'originCreateTimeView'");
    target.originCreateTimeView = finder.castView(view, R.id.origin_create_time, "field 'originCreateTimeView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.sub_layout, "field 'subLayout'");
    target.subLayout = finder.castView(view, R.id.sub_layout, "field 'subLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.originNameView = null;
    target.originCreateTimeView = null;
    target.messageView = null;
    target.subLayout = null;
  }
}
