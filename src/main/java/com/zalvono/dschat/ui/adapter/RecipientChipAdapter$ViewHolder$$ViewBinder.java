/*
 * Connects a RecipientChipAdapter chip view to its holder. bind stores the number and name text
 * views in the holder's fields. It sets click listeners that call onRemoveClick for the remove
 * view and onChipClick for the root layout, and each lookup requires the view to exist in the row.
 * unbind clears the two fields but leaves the listeners in place.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class RecipientChipAdapter$ViewHolder$$ViewBinder<T extends RecipientChipAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.number = finder.castView(finder.findRequiredView(source, R.id.number, "field 'number'"), R.id.number, "field 'number'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.remove, "method 'onRemoveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onRemoveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.root_layout, "method 'onChipClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onChipClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.number = null;
    target.nameView = null;
  }
}
