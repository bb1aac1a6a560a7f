/*
 * Looks up the four views SearchFragment uses by id inside source and stores them in its fields,
 * failing through the finder when an id is missing; unbind clears the same fields. mDummyView
 * stays a plain View, while the other three are cast to their declared widget types.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up first and then cast; the quoted field name is passed only so the finder
   * can name the field in its error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.dummy, "field 'mDummyView'");
    target.mDummyView = view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.no_result, "field 'noResultView'");
    target.noResultView = (TextView) finder.castView(view, R.id.no_result, "field 'noResultView'");
    view = (View) finder.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground = (FrameLayout) finder.castView(view, R.id.background, "field 'mBackground'");
  }

  @Override public void unbind(final T target) {
    target.mDummyView = null;
    target.mRecyclerView = null;
    target.noResultView = null;
    target.mBackground = null;
  }
}
