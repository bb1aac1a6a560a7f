/*
 * Connects ReminderFragment's six view fields to views inside an inflated layout, and disconnects
 * them again. bind looks up each id with findRequiredView, which fails and names the quoted field
 * if the layout lacks that id. It then casts the view wherever the field is narrower than View.
 * unbind sets every field back to null, which is why the fragment's delayed dismiss task checks
 * mJobDoneView for null.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ReminderFragment$$ViewBinder<T extends ReminderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only labels the failure message; the id alone decides which view is
    // found.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // mEmptyView and mJobDoneView are plain View fields, so the found view is stored without a
    // cast.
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
   * After this runs, any fragment code that dereferences these fields without a null check will
   * throw.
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
