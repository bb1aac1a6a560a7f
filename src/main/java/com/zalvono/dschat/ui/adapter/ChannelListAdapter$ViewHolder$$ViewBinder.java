/*
 * Wires one ChannelListAdapter row to its ViewHolder. bind finds the type icon, name and check box
 * by id, casts each into the holder's fields and routes check changes to onCheckChange, failing
 * with the given description if an id is missing. unbind sets the three fields to null.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ChannelListAdapter$ViewHolder$$ViewBinder<T extends ChannelListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'typeView'");
    target.typeView = finder.castView(view, R.id.type, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.check, "field 'checkBox' and method 'onCheckChange'");
    target.checkBox = finder.castView(view, R.id.check, "field 'checkBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton button,
          boolean checked
        ) {
          // Every toggle reaches onCheckChange, including setChecked calls made while binding,
          // which the adapter's mOnBind flag filters out.
          target.onCheckChange(checked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listener set in bind stays on the check box.
    target.typeView = null;
    target.nameView = null;
    target.checkBox = null;
  }
}
