/*
 * Binds a grid cell's views for FileAdapter.GridHolder. The parent binder first fills the shared
 * icon and name fields and hooks up the open click. This class then adds the file_layout
 * container. Unbind runs the parent's unbind before clearing that container field.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class FileAdapter$GridHolder$$ViewBinder<T extends FileAdapter.GridHolder> extends FileAdapter$ViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.file_layout, "field 'fileLayout'");
    target.fileLayout = finder.<RelativeLayout>castView(view, R.id.file_layout, "field 'fileLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.fileLayout = null;
  }
}
