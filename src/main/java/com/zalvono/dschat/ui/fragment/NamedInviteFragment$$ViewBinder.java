/*
 * Puts the dialog fragment's four views onto its fields by resource id and sends every finished
 * edit in the filter field to afterFilterChanged; unbind clears those fields again.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class NamedInviteFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.NamedInviteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The filter view is looked up once and used twice, for the field and for the text listener,
    // so its message names both.
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterFilterChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.selected, "field 'mSelectedView'");
    target.mSelectedView = finder.castView(view, R.id.selected, "field 'mSelectedView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields keeps the fragment from holding on to views that were torn down; nothing
    // here removes the text listener.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFilterView = null;
    target.mSelectedView = null;
  }
}
