/*
 * Connects an ActionAdapter row to its layout: it finds the required button, stores it in the
 * holder and routes its clicks through ButterKnife's debouncing listener to the holder's onClick,
 * and unbind clears the field.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ActionAdapter$ViewHolder$$ViewBinder<T extends ActionAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = (Button) finder.castView(view, R.id.button, "field 'button'");
    // The listener is set once per holder, before any bind, which makes the button clickable; the
    // adapter's later setClickable call then decides whether taps get through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.button = null;
  }
}
