/*
 * Binds MemberFragment's views from an inflated layout and wires two of them to the fragment's
 * handlers. bind looks up each id with findRequiredView and casts it to the field's type. It also
 * sets a debounced click listener on the invite layout that calls onInvite, and a text watcher on
 * the filter field that passes the edited text to afterFilterChanged. unbind clears the five view
 * fields but leaves those listeners on the views.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class MemberFragment$$ViewBinder<T extends MemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted string names the
    // field in that failure message.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.edit_toolbar, "field 'mEditToolbar'");
    target.mEditToolbar = (Toolbar) finder.castView(view, R.id.edit_toolbar, "field 'mEditToolbar'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.invite_layout, "field 'mInviteLayout' and method 'onInvite'");
    target.mInviteLayout = (FrameLayout) finder.castView(view, R.id.invite_layout, "field 'mInviteLayout'");
    // The debouncing listener ignores taps that follow too quickly, so a burst of taps leads to
    // one onInvite call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInvite();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = (AutoCompleteTextView) finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback is forwarded, and it passes the Editable itself, so the
        // fragment can change the text in place.
        target.afterFilterChanged(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's view references; MemberFragment reaches this through
    // ButterKnife.unbind in onDestroyView.
    target.mToolbar = null;
    target.mEditToolbar = null;
    target.mRecyclerView = null;
    target.mInviteLayout = null;
    target.mFilterView = null;
  }
}
