/*
 * Connects ShareEditFragment's view fields to its inflated layout and wires up the channel
 * chooser. bind looks up each id in the source view, casts it to the field's type and stores it on
 * the target. It then attaches a click listener to the chooser that calls onClickChooseChannel.
 * unbind clears the same twelve fields, so the fragment keeps no views once its layout is gone.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ShareEditFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.ShareEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the message carries the quoted field
    // description, so a layout lacking any of these ids fails at bind time rather than later with
    // a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.thumb_layout, "field 'mThumbLayout'");
    target.mThumbLayout = finder.castView(view, R.id.thumb_layout, "field 'mThumbLayout'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'mThumbView'");
    target.mThumbView = finder.castView(view, R.id.thumb, "field 'mThumbView'");
    view = finder.findRequiredView(source, R.id.thumb1, "field 'mThumb1View'");
    target.mThumb1View = finder.castView(view, R.id.thumb1, "field 'mThumb1View'");
    view = finder.findRequiredView(source, R.id.thumb2, "field 'mThumb2View'");
    target.mThumb2View = finder.castView(view, R.id.thumb2, "field 'mThumb2View'");
    view = finder.findRequiredView(source, R.id.thumb_desc, "field 'mThumbDescView'");
    target.mThumbDescView = finder.castView(view, R.id.thumb_desc, "field 'mThumbDescView'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView'");
    target.mMessageView = finder.castView(view, R.id.message, "field 'mMessageView'");
    view = finder.findRequiredView(source, R.id.og_layout, "field 'mOGLayout'");
    target.mOGLayout = finder.castView(view, R.id.og_layout, "field 'mOGLayout'");
    view = finder.findRequiredView(source, R.id.og_image, "field 'mOGImageView'");
    target.mOGImageView = finder.castView(view, R.id.og_image, "field 'mOGImageView'");
    view = finder.findRequiredView(source, R.id.og_title, "field 'mOGTitleView'");
    target.mOGTitleView = finder.castView(view, R.id.og_title, "field 'mOGTitleView'");
    view = finder.findRequiredView(source, R.id.og_url, "field 'mOGUrlView'");
    target.mOGUrlView = finder.castView(view, R.id.og_url, "field 'mOGUrlView'");
    view = finder.findRequiredView(source, R.id.channel, "field 'mChannelView'");
    target.mChannelView = finder.castView(view, R.id.channel, "field 'mChannelView'");
    // choose_channel gets only a listener and no field. DebouncingOnClickListener drops rapid
    // repeat clicks, so a double tap opens the channel picker once.
    view = finder.findRequiredView(source, R.id.choose_channel, "method 'onClickChooseChannel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChooseChannel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is nulled here; a field added to bind must also be added to this
    // list, or the fragment keeps a reference to the old view.
    target.mToolbar = null;
    target.mThumbLayout = null;
    target.mThumbView = null;
    target.mThumb1View = null;
    target.mThumb2View = null;
    target.mThumbDescView = null;
    target.mMessageView = null;
    target.mOGLayout = null;
    target.mOGImageView = null;
    target.mOGTitleView = null;
    target.mOGUrlView = null;
    target.mChannelView = null;
  }
}
