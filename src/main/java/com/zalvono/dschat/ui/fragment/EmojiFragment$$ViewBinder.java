/*
 * Connects an EmojiFragment to its inflated layout. bind finds each view by resource id through
 * the finder, casts it to the widget type of its field, and wires check-change listeners that pass
 * the new checked state to the fragment's handler methods. Five views are stored in fields, while
 * the emojione2 to emojione8 buttons only get listeners and are not kept. unbind clears just those
 * five fields and leaves the listeners on the views. The description strings given to the finder
 * name the field or method, so a missing or wrongly typed view can be reported by name.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class EmojiFragment$$ViewBinder<T extends EmojiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the raw view is kept so the listener can be attached
    // to it after the cast.
    View view;
    // findRequiredView fails instead of returning null when the id is not under source, so every
    // id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.<GridView>castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.emoji, "field 'mEmojiGroup'");
    target.mEmojiGroup = finder.<RadioGroup>castView(view, R.id.emoji, "field 'mEmojiGroup'");
    // This button both fills a field and forwards check changes, so the description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.emoji_recent, "field 'mEmojiRecentButton' and method 'onCheckEmojiRecent'");
    target.mEmojiRecentButton = finder.<RadioButton>castView(view, R.id.emoji_recent, "field 'mEmojiRecentButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          // The listener fires on uncheck as well as on check; the fragment's handler gets the
          // flag and decides whether to act.
          target.onCheckEmojiRecent(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione1, "field 'mPeopleButton' and method 'onCheckEmojiOnePeople'");
    target.mPeopleButton = finder.<RadioButton>castView(view, R.id.emojione1, "field 'mPeopleButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOnePeople(checked);
        }
      });
    // From here on the views are needed only for their listeners, so nothing is assigned to the
    // target.
    view = finder.findRequiredView(source, R.id.emojione2, "method 'onCheckEmojiOneNature'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneNature(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione3, "method 'onCheckEmojiOneFood'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneFood(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione4, "method 'onCheckEmojiOneActivity'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneActivity(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione5, "method 'onCheckEmojiOneTravel'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneTravel(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione6, "method 'onCheckEmojiOneObjects'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneObjects(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione7, "method 'onCheckEmojiOneSymbols'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneSymbols(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.emojione8, "method 'onCheckEmojiOneFlags'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onCheckEmojiOneFlags(checked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to views of a destroyed layout; the
    // anonymous listeners still reference the target for as long as those views live.
    target.mToolbar = null;
    target.mGridView = null;
    target.mEmojiGroup = null;
    target.mEmojiRecentButton = null;
    target.mPeopleButton = null;
  }
}
