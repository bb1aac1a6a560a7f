/*
 * Fills a FileLayoutHolder's four view fields from a file layout and clears them again on unbind.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class FileLayoutHolder$$ViewBinder<T extends FileLayoutHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field text if the id is missing, and castView fails if
    // the view has the wrong type. A layout lacking any of the four views therefore breaks binding
    // at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.file_layout, "field 'fileLayout'");
    target.fileLayout = (RelativeLayout) finder.castView(view, R.id.file_layout, "field 'fileLayout'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.size, "field 'sizeView'");
    target.sizeView = (TextView) finder.castView(view, R.id.size, "field 'sizeView'");
  }

  @Override
  public void unbind(T target) {
    target.fileLayout = null;
    target.imageView = null;
    target.titleView = null;
    target.sizeView = null;
  }
}
