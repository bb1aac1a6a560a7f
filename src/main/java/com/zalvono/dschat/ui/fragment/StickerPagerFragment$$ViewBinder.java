/*
 * ButterKnife binder for StickerPagerFragment: bind looks up each view by id in the given source,
 * stores five of them in the fragment's package-private fields, and wires the sticker-tab radio
 * buttons and the emoji button to fragment methods. unbind nulls only those five fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class StickerPagerFragment$$ViewBinder<T extends StickerPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so a layout without this id makes bind fail rather than leave the field
    // null; the text names the field for the error message.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.sticker, "field 'mStickerGroup'");
    target.mStickerGroup = finder.castView(view, R.id.sticker, "field 'mStickerGroup'");
    // All four tab buttons send their checked-change events to the same method, which tells them
    // apart by view id. sticker2 and sticker3 only get the listener and no field.
    view = finder.findRequiredView(source, R.id.sticker_recent, "field 'mStickerRecentButton' and method 'onCheckStickerRecent'");
    target.mStickerRecentButton = finder.castView(view, R.id.sticker_recent, "field 'mStickerRecentButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckStickerRecent(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.sticker1, "field 'mDogButton' and method 'onCheckStickerRecent'");
    target.mDogButton = finder.castView(view, R.id.sticker1, "field 'mDogButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckStickerRecent(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.sticker2, "method 'onCheckStickerRecent'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckStickerRecent(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.sticker3, "method 'onCheckStickerRecent'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckStickerRecent(button, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.emoji_img, "method 'stickerClick'");
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled, so quick double taps call stickerClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.stickerClick();
        }
      });
  }

  /**
   * Listeners set in bind stay on the views; only the fields are cleared.
   */
  @Override
  public void unbind(T target) {
    target.mPager = null;
    target.mIndicator = null;
    target.mStickerGroup = null;
    target.mStickerRecentButton = null;
    target.mDogButton = null;
  }
}
