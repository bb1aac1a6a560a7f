/*
 * Binds the hashtag label of a HashtagAdapter row and uses that same view as the click target.
 * Tapping the label calls selectHashtag through a debouncing listener. Unbind nulls the field but
 * leaves the listener attached.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class HashtagAdapter$ViewHolder$$ViewBinder<T extends HashtagAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hashtag, "field 'hashtagView' and method 'selectHashtag'");
    target.hashtagView = finder.<TextView>castView(view, R.id.hashtag, "field 'hashtagView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.selectHashtag();
      }
    });
  }

  @Override public void unbind(T target) {
    target.hashtagView = null;
  }
}
