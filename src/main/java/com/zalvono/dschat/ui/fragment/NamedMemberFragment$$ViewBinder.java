/*
 * Connects a NamedMemberFragment to the views of its inflated layout using ButterKnife's Finder.
 * bind looks up each view by ID in the source, casts it to the field's type and stores it in the
 * target. It also wires the invite row's clicks to onInvite and the filter box's text edits to
 * afterFilterChanged. unbind later clears the same seven fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class NamedMemberFragment$$ViewBinder<T extends NamedMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent from the layout, and the quoted text names the
    // field and method in that failure message. So a layout missing any of these views cannot be
    // bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.edit_toolbar, "field 'mEditToolbar'");
    target.mEditToolbar = finder.castView(view, R.id.edit_toolbar, "field 'mEditToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.invite_layout, "field 'mInviteLayout' and method 'onInvite'");
    target.mInviteLayout = finder.castView(view, R.id.invite_layout, "field 'mInviteLayout'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a double tap opens the invite dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onInvite();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // The field is a plain View, so no cast is needed.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Only the after-text hook forwards, and it passes the live Editable, so the fragment can
        // edit the text in place before filtering.
        target.afterFilterChanged(editable);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the fragment stop holding views that are about to be
    // destroyed. ButterKnife.unbind in onDestroyView calls this, and the listeners stay attached
    // to the views themselves.
    target.mToolbar = null;
    target.mEditToolbar = null;
    target.mRecyclerView = null;
    target.mInviteLayout = null;
    target.mEmptyView = null;
    target.mEmptyTextView = null;
    target.mFilterView = null;
  }
}
