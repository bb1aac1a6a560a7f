/*
 * Wires the six sticker buttons in a bound view tree to one click handler on the target popup.
 * Each button id from index0 to index5 is looked up in the source view and given a click listener
 * that forwards to target.onClickIndex, which works out the slot from the view id.
 */
package com.zalvono.dschat.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class EmojiQuickAction$$ViewBinder<T extends EmojiQuickAction> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up every button as required, so bind fails if any of the six ids is missing from the
   * source layout. The quoted string names the binding in that error. ButterKnife's debouncing
   * listener drops a repeat tap that arrives before it re-enables itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.index0, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.index1, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.index2, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.index3, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.index4, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.index5, "method 'onClickIndex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIndex(p0);
      }
    });
  }

  /**
   * Does nothing, so the click listeners set in bind stay attached to the views after unbinding.
   */
  @Override public void unbind(T target) {
  }
}
