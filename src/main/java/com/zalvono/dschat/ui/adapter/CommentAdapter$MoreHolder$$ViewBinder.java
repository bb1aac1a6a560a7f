/*
 * Wires the load-more row: a tap on more_comments calls moreComments, and no view is stored on the
 * holder.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentAdapter$MoreHolder$$ViewBinder<T extends CommentAdapter.MoreHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_comments, "method 'moreComments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.moreComments();
      }
    });
  }

  /**
   * Bind stored nothing, so there is nothing to clear.
   */
  @Override public void unbind(T target) {
  }
}
