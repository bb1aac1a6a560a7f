/*
 * Wires the views of the channel-management layout into a ChannelManageFragment and clears them
 * again on unbind. bind looks up each required view by id and casts it into the matching target
 * field. It also attaches click listeners to the archive and close rows that call the fragment's
 * archive() and close(). unbind nulls the same six fields, so the fragment keeps no views once its
 * view is torn down.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ChannelManageFragment$$ViewBinder<T extends ChannelManageFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure, so a layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.archive_description, "field 'mArchiveDescription'");
    target.mArchiveDescription = finder.castView(view, R.id.archive_description, "field 'mArchiveDescription'");
    view = finder.findRequiredView(source, R.id.close_description, "field 'mCloseDescription'");
    target.mCloseDescription = finder.castView(view, R.id.close_description, "field 'mCloseDescription'");
    view = finder.findRequiredView(source, R.id.close_title, "field 'mCloseTitle'");
    target.mCloseTitle = finder.castView(view, R.id.close_title, "field 'mCloseTitle'");
    view = finder.findRequiredView(source, R.id.archive_layout, "field 'mArchiveLayout' and method 'archive'");
    target.mArchiveLayout = finder.castView(view, R.id.archive_layout, "field 'mArchiveLayout'");
    // The listener goes on the looked-up view after the cast, and the debouncing base class
    // suppresses rapid repeated clicks, so a quick double tap opens one confirmation rather than
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.archive();
      }
    });
    view = finder.findRequiredView(source, R.id.close_layout, "field 'mCloseLayout' and method 'close'");
    target.mCloseLayout = finder.castView(view, R.id.close_layout, "field 'mCloseLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mArchiveDescription = null;
    target.mCloseDescription = null;
    target.mCloseTitle = null;
    target.mArchiveLayout = null;
    target.mCloseLayout = null;
  }
}
