/*
 * Connects the views of the post-creation layout to a CreatePostFragment using ButterKnife's
 * binder contract. bind looks up each required view by id in the source, casts it into the
 * matching fragment field, and attaches listeners that pass clicks, focus changes and text edits
 * on to fragment methods. unbind then clears the five view fields so the fragment holds no views
 * once its view is gone.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

public class CreatePostFragment$$ViewBinder<T extends CreatePostFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent, so every id looked up
   * here must exist in the inflated layout. The description string only names what the lookup was
   * for.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
    // One lookup of the message view gets three listeners: a debounced click, a focus listener and
    // a text watcher, each forwarding to the fragment.
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView', method 'onClickMessage', method 'onMessageFocusChange', and method 'afterFilterChanged'");
    target.mMessageView = finder.<MsgMultiAutoCompleteTextView>castView(view, R.id.message, "field 'mMessageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessage();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onMessageFocusChange(p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Only this callback forwards, handing the fragment the whole edited text after each change.
      // It is registered during bind, before the fragment inflates its toolbar menu, so early
      // calls can find no done item.
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterFilterChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard, "field 'mMentionView' and method 'onKeyboardClick'");
    target.mMentionView = finder.<KeyboardImageView>castView(view, R.id.keyboard, "field 'mMentionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sticker, "field 'mStickerView' and method 'onShowEmoji'");
    target.mStickerView = finder.<ToggleImageView>castView(view, R.id.sticker, "field 'mStickerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowEmoji();
      }
    });
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView' and method 'onShowPhotoSelect'");
    target.mPhotoView = finder.<ToggleImageView>castView(view, R.id.photo, "field 'mPhotoView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPhotoSelect();
      }
    });
    // The four action buttons are bound for clicks only and keep no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.camera, "method 'launchCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.record, "method 'launchRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.video, "method 'launchVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.file, "method 'launchFile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchFile();
      }
    });
  }

  /**
   * Nulls exactly the fields that bind set; the listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mMessageView = null;
    target.mMentionView = null;
    target.mStickerView = null;
    target.mPhotoView = null;
  }
}
