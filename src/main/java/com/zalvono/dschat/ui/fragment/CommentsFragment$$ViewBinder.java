/*
 * Wires views from the comments layout into a CommentsFragment's fields and click handlers, and
 * clears those fields again. bind looks up each required view by resource id in the given source,
 * casts it where the field type is narrower than View, and stores it on the target; two of the
 * views also get click listeners that call viewChannelAllThreads and refresh. unbind nulls the
 * nine view fields so the fragment holds no views after its layout is gone. bind must run before
 * the fragment touches any of these fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class CommentsFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.CommentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // so binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.mViewAllThreadsLayout = finder.findRequiredView(source, R.id.mark_all_read_layout, "field 'mViewAllThreadsLayout'");
    // One view serves both as mViewAllThreadsView and as the click target, so enabling or
    // disabling the field also governs the handler.
    view = finder.findRequiredView(source, R.id.mark_all_read, "field 'mViewAllThreadsView' and method 'viewChannelAllThreads'");
    target.mViewAllThreadsView = view;
    // DebouncingOnClickListener ignores clicks that arrive while a previous click is still being
    // handled, so a burst of taps triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChannelAllThreads();
      }
    });
    view = finder.findRequiredView(source, R.id.new_threads, "field 'mNewThreadsLayout'");
    target.mNewThreadsLayout = finder.castView(view, R.id.new_threads, "field 'mNewThreadsLayout'");
    target.mNewPostView = finder.findRequiredView(source, R.id.toast_new_post, "field 'mNewPostView'");
    view = finder.findRequiredView(source, R.id.toast_new_post_icon, "field 'mNewPostImageView'");
    target.mNewPostImageView = finder.castView(view, R.id.toast_new_post_icon, "field 'mNewPostImageView'");
    view = finder.findRequiredView(source, R.id.toast_new_post_text, "field 'mNewPostTextView'");
    target.mNewPostTextView = finder.castView(view, R.id.toast_new_post_text, "field 'mNewPostTextView'");
    // This view is looked up only for its click handler; no field keeps it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.new_threads_text, "method 'refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyTextView = null;
    target.mViewAllThreadsLayout = null;
    target.mViewAllThreadsView = null;
    target.mNewThreadsLayout = null;
    target.mNewPostView = null;
    target.mNewPostImageView = null;
    target.mNewPostTextView = null;
  }
}
