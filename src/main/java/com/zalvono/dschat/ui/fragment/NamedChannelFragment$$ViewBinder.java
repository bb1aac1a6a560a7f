/*
 * Wires NamedChannelFragment's views from an inflated layout. bind looks up the toolbar, list and
 * filter field by id, casts each one to its field's type and stores it on the target. It also
 * attaches a text watcher that forwards each finished edit of the filter to afterFilterChanged.
 * unbind clears the three view fields; the watcher stays attached to the filter view.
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

public class NamedChannelFragment$$ViewBinder<T extends NamedChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // The description names both the field and the method, so the error raised for a missing view
    // reports everything that depends on this id.
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = (AutoCompleteTextView) finder.castView(view, R.id.filter, "field 'mFilterView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        target.afterFilterChanged(editable);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields keeps the fragment from holding views after its view hierarchy is torn
    // down.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFilterView = null;
  }
}
