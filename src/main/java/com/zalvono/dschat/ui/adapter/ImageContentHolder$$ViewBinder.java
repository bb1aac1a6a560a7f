/*
 * Fills an ImageContentHolder with its system label, file name label and image. Each view is
 * looked up by id as required and cast to its field type, so a layout missing any of the three ids
 * stops binding. Unbind nulls all three fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ImageContentHolder$$ViewBinder<T extends ImageContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.system, "field 'systemView'");
    target.systemView = finder.<TextView>castView(view, R.id.system, "field 'systemView'");
    view = finder.findRequiredView(source, R.id.filename, "field 'filenameView'");
    target.filenameView = finder.<TextView>castView(view, R.id.filename, "field 'filenameView'");
    // FileContentHolder's binder looks up the same image id, so both holder types find their
    // picture under one id.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.systemView = null;
    target.filenameView = null;
    target.imageView = null;
  }
}
