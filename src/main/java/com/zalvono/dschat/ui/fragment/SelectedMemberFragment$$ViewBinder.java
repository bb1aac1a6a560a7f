/*
 * Binds SelectedMemberFragment's toolbar, list and filter field by id and casts each to its field
 * type. The filter field also gets a text watcher whose afterTextChanged forwards every edit to
 * afterFilterChanged; the other two watcher methods do nothing. unbind only clears the three
 * fields and leaves the watcher attached to the view.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SelectedMemberFragment$$ViewBinder<T extends SelectedMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The filter view is looked up once and serves both the field and the listener, so the error
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = (AutoCompleteTextView) finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterFilterChanged(editable);
      }
    });
  }

  @Override public void unbind(final T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFilterView = null;
  }
}
