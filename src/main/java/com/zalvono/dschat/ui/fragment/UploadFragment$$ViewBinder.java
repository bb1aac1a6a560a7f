/*
 * Wires the views of an upload screen into the fields of an UploadFragment. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target.
 * unbind sets the same five fields back to null so the fragment stops holding views it no longer
 * shows. The type icon also gets a click listener that forwards to onTypeClicked.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;

public class UploadFragment$$ViewBinder<T extends UploadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.type, "field 'mTypeView' and method 'onTypeClicked'");
    target.mTypeView = finder.castView(view, R.id.type, "field 'mTypeView'");
    // DebouncingOnClickListener ignores taps that arrive too close together, so a quick double tap
    // on the icon calls onTypeClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.size, "field 'mSizeView'");
    target.mSizeView = finder.castView(view, R.id.size, "field 'mSizeView'");
    view = finder.findRequiredView(source, R.id.desc, "field 'mDescView'");
    target.mDescView = finder.castView(view, R.id.desc, "field 'mDescView'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mTypeView = null;
    target.mNameView = null;
    target.mSizeView = null;
    target.mDescView = null;
  }
}
