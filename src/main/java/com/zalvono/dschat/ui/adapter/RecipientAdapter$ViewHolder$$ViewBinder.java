/*
 * Fills a RecipientAdapter holder's displayView with the platform text1 view from the row, which
 * must be present, and clears that field again on unbind.
 */
package com.zalvono.dschat.ui.adapter;

import butterknife.ButterKnife;

public class RecipientAdapter$ViewHolder$$ViewBinder<T extends RecipientAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.displayView = finder.castView(finder.findRequiredView(source, android.R.id.text1, "field 'displayView'"), android.R.id.text1, "field 'displayView'");
  }

  @Override public void unbind(T target) {
    target.displayView = null;
  }
}
