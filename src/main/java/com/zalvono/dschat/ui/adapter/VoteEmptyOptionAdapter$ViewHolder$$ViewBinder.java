/*
 * Connects a VoteEmptyOptionAdapter row to its holder. bind finds the input layout, the name field
 * and the remove icon by id, forwards each finished text edit in the name field to
 * afterInputChanged, and sends remove-icon taps to onRemove; unbind clears the three fields.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class VoteEmptyOptionAdapter$ViewHolder$$ViewBinder<T extends VoteEmptyOptionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_input_Layout, "field 'nameInputLayout'");
    target.nameInputLayout = finder.castView(view, R.id.name_input_Layout, "field 'nameInputLayout'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView' and method 'afterInputChanged'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        target.afterInputChanged(editable);
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      }
    });
    view = finder.findRequiredView(source, R.id.remove, "field 'removeView' and method 'onRemove'");
    target.removeView = finder.castView(view, R.id.remove, "field 'removeView'");
    // Debounced, so a second tap arriving before the first is handled is dropped instead of
    // removing another row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemove();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The text watcher and click listener stay attached to the views after the fields are cleared.
    target.nameInputLayout = null;
    target.nameView = null;
    target.removeView = null;
  }
}
