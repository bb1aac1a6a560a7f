/*
 * Adds a file row's views on top of the message-row binding: the system line, file name, icon,
 * title and size. A tap on the file name or on the file_part area calls open, so both lead to the
 * same action. Unbind clears only the views this binder stored, after the parent clears its own.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$FileHolder$$ViewBinder<T extends CommentAdapter.FileHolder> extends CommentAdapter$MessageHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so the avatar and message views exist before the file views
    // are added.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.system, "field 'systemView'");
    target.systemView = finder.castView(view, R.id.system, "field 'systemView'");
    view = finder.findRequiredView(source, R.id.filename, "field 'filenameView' and method 'open'");
    target.filenameView = finder.castView(view, R.id.filename, "field 'filenameView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.open();
      }
    });
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'");
    target.titleView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
    target.sizeView = finder.castView(finder.findRequiredView(source, R.id.size, "field 'sizeView'"), R.id.size, "field 'sizeView'");
    // file_part is not kept as a field; it is looked up only to receive the open click, and it is
    // still required.
    view = finder.findRequiredView(source, R.id.file_part, "method 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.open();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.systemView = null;
    target.filenameView = null;
    target.imageView = null;
    target.titleView = null;
    target.sizeView = null;
  }
}
