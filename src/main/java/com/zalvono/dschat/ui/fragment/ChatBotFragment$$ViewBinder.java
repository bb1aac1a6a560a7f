/*
 * Attaches a ChatBotFragment to its layout by binding the toolbar, the list and the filter field
 * by id. Every finished edit of the filter text is forwarded to the fragment's afterFilterChanged.
 * unbind nulls the three fields but leaves the text watcher on the filter view.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChatBotFragment$$ViewBinder<T extends ChatBotFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.filter, "field 'mFilterView' and method 'afterFilterChanged'");
    target.mFilterView = finder.castView(view, R.id.filter, "field 'mFilterView'");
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
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFilterView = null;
  }
}
