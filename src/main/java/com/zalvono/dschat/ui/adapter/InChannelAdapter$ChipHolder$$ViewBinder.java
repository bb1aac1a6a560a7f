/*
 * Binds the chips view of a ChipHolder. bind finds the required view with id chips in the source,
 * casts it to ChipsView and stores it on the holder, and unbind clears that field again.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ChipsView;

// Generated code from Butter Knife. Do not modify!
public class InChannelAdapter$ChipHolder$$ViewBinder<T extends InChannelAdapter.ChipHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.chips, "field 'chipsView'");
    target.chipsView = (ChipsView) finder.castView(view, R.id.chips, "field 'chipsView'");
  }

  @Override public void unbind(T target) {
    target.chipsView = null;
  }
}
