/*
 * Links VoteResultFragment's view fields to views in its inflated layout. bind asks the
 * ButterKnife Finder for each required id in turn, casts the view to the field's declared type
 * where needed and stores it on the target. It then hooks a click listener on the attachment row
 * that calls the target's onClickAttachment. unbind sets the same ten fields back to null, so bind
 * must run before any of those fields is read, and unbind only once the layout is no longer used.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class VoteResultFragment$$ViewBinder<T extends VoteResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a missing view shows up here rather than as a null field later.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.expire_time, "field 'mExpireText'");
    target.mExpireText = (TextView) finder.castView(view, R.id.expire_time, "field 'mExpireText'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.property_layout, "field 'mPropertyLayout'");
    // mPropertyLayout and mPropertyLine are declared as plain View, so the found view is stored
    // without a cast.
    target.mPropertyLayout = view;
    view = finder.findRequiredView(source, R.id.property_anonymous, "field 'mAnonymousView'");
    target.mAnonymousView = (TextView) finder.castView(view, R.id.property_anonymous, "field 'mAnonymousView'");
    view = finder.findRequiredView(source, R.id.property_line, "field 'mPropertyLine'");
    target.mPropertyLine = view;
    view = finder.findRequiredView(source, R.id.property_multiple, "field 'mMultipleView'");
    target.mMultipleView = (TextView) finder.castView(view, R.id.property_multiple, "field 'mMultipleView'");
    view = finder.findRequiredView(source, R.id.attachment_layout, "field 'mAttachmentLayout' and method 'onClickAttachment'");
    target.mAttachmentLayout = (LinearLayout) finder.castView(view, R.id.attachment_layout, "field 'mAttachmentLayout'");
    // The debouncing listener drops taps that arrive in quick succession, so a double tap opens
    // one download dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAttachment();
      }
    });
    view = finder.findRequiredView(source, R.id.attachment, "field 'mAttachmentView'");
    target.mAttachmentView = (TextView) finder.castView(view, R.id.attachment, "field 'mAttachmentView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mExpireText = null;
    target.mTitleText = null;
    target.mPropertyLayout = null;
    target.mAnonymousView = null;
    target.mPropertyLine = null;
    target.mMultipleView = null;
    target.mAttachmentLayout = null;
    target.mAttachmentView = null;
    target.mRecyclerView = null;
  }
}
