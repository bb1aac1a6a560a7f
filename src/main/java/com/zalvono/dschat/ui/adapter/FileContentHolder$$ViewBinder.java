/*
 * Fills a FileContentHolder from a view tree by looking up six views by id. Each lookup is
 * required, so a missing id throws and stops binding. file_part is stored as a plain View, while
 * the other five are cast to TextView or ImageView. Unbind nulls all six fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class FileContentHolder$$ViewBinder<T extends FileContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_part, "field 'filePartLayout'");
    // No castView here: the field's type is View, so any view carrying this id is accepted.
    target.filePartLayout = view;
    view = finder.findRequiredView(source, R.id.system, "field 'systemView'");
    target.systemView = finder.<TextView>castView(view, R.id.system, "field 'systemView'");
    view = finder.findRequiredView(source, R.id.filename, "field 'filenameView'");
    target.filenameView = finder.<TextView>castView(view, R.id.filename, "field 'filenameView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.<TextView>castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.size, "field 'sizeView'");
    target.sizeView = finder.<TextView>castView(view, R.id.size, "field 'sizeView'");
  }

  @Override public void unbind(T target) {
    target.filePartLayout = null;
    target.systemView = null;
    target.filenameView = null;
    target.imageView = null;
    target.titleView = null;
    target.sizeView = null;
  }
}
