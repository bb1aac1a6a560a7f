/*
 * Adds an image row's system line, file name and image to the message-row binding. A tap on the
 * file name or on the image opens the attachment, and a long press on the image goes to
 * onLongClickImage. Unbind nulls these three views after the parent clears its own.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$ImageHolder$$ViewBinder<T extends CommentAdapter.ImageHolder> extends CommentAdapter$MessageHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    // One lookup serves the field and both listeners.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView', method 'open', and method 'onLongClickImage'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.open();
      }
    });
    // The holder's return value goes back to the view and decides whether the long press counts as
    // handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return target.onLongClickImage(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.systemView = null;
    target.filenameView = null;
    target.imageView = null;
  }
}
