/*
 * Binds the text field of a ViewHolder. bind finds the required view with id text in the source
 * and casts it to TextView on the target, and unbind sets the field back to null.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

// Generated code from Butter Knife. Do not modify!
public class InChannelAdapter$ViewHolder$$ViewBinder<T extends InChannelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
