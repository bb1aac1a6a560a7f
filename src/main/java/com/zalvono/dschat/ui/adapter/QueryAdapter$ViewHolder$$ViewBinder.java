/*
 * Connects a QueryAdapter row view to its holder. bind looks up each required view by id and
 * stores the container and query views in the holder's fields. It then attaches click listeners
 * that call search, delete or advancedSearch on that holder, and both the container and the query
 * text lead to search. unbind clears only the two stored fields, and the click listeners stay on
 * the views.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class QueryAdapter$ViewHolder$$ViewBinder<T extends QueryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container' and method 'search'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // A DebouncingOnClickListener drops further clicks on any such listener until the next frame,
    // so a quick double tap runs search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.query, "field 'queryView' and method 'search'");
    target.queryView = finder.castView(view, R.id.query, "field 'queryView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.info, "method 'advancedSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.advancedSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.queryView = null;
  }
}
