/*
 * Connects a HashtagFragment to its inflated layout. bind finds each required view by id, casts it
 * and stores it in the matching field, and attaches a text watcher to the hashtag field so each
 * completed edit reaches afterInputChanged. unbind clears the same four fields, so it must run
 * after bind and before the fragment's views are reused.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class HashtagFragment$$ViewBinder<T extends HashtagFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.hashtag_input_Layout, "field 'mHashtagInputLayout'");
    target.mHashtagInputLayout = finder.castView(view, R.id.hashtag_input_Layout, "field 'mHashtagInputLayout'");
    // If a view is missing, ButterKnife's findRequiredView fails with an error built from this
    // description string, which names the field and the method that would have been bound.
    view = finder.findRequiredView(source, R.id.hashtag, "field 'mHashtagText' and method 'afterInputChanged'");
    target.mHashtagText = finder.castView(view, R.id.hashtag, "field 'mHashtagText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged forwards the text. The other two callbacks are empty, so the
        // fragment sees the text once per change, after the change has been applied.
        target.afterInputChanged(s);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mHashtagInputLayout = null;
    target.mHashtagText = null;
    target.mRecyclerView = null;
  }
}
