/*
 * Binds SchedulePostFragment's six view fields to views in an inflated layout, and releases them.
 * Each id must be present, or findRequiredView fails with the quoted field description. Views are
 * cast only where the field's type is narrower than View. unbind nulls every field, which the
 * fragment's delayed dismiss task guards against.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SchedulePostFragment$$ViewBinder<T extends SchedulePostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    // castView casts the found view to the field's declared type, here RecyclerView.
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
    view = finder.findRequiredView(source, R.id.job_done_view, "field 'mJobDoneView'");
    target.mJobDoneView = view;
    view = finder.findRequiredView(source, R.id.job_done_text, "field 'mJobTextView'");
    target.mJobTextView = finder.castView(view, R.id.job_done_text, "field 'mJobTextView'");
    view = finder.findRequiredView(source, R.id.job_done_jump_view, "field 'mJobJumpView'");
    target.mJobJumpView = finder.castView(view, R.id.job_done_jump_view, "field 'mJobJumpView'");
  }

  /**
   * Once this runs, the fragment's view fields are null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyTextView = null;
    target.mJobDoneView = null;
    target.mJobTextView = null;
    target.mJobJumpView = null;
  }
}
