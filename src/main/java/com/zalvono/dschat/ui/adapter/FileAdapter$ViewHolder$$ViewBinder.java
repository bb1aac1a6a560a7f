/*
 * Fills the fields that every FileAdapter holder shares, the icon and the name label. It also
 * makes a tap on the file_layout view call open through a debouncing listener. The list and grid
 * binders call this bind first, and their unbind calls this one before clearing their own fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class FileAdapter$ViewHolder$$ViewBinder<T extends FileAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.<TextView>castView(view, R.id.name, "field 'nameView'");
    // findRequiredView throws if the inflated layout has no file_layout view, so every card layout
    // FileAdapter inflates must carry that id.
    view = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.open();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameView = null;
  }
}
