/*
 * Wires views from the layout into the edit-post fragment's fields and routes the views' events to
 * the fragment's methods. bind finds the toolbar, the message field, the keyboard toggle and the
 * sticker toggle by ID. It stores each one in a field and hooks click, focus and text-change
 * listeners that call the matching fragment method. unbind clears the four view fields again, but
 * the listeners it set stay on the views.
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

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ConstantConditions")
public class EditPostFragment$$ViewBinder<T extends EditPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // One lookup serves the field and all three listeners; the description string only appears in
    // the error raised when this ID is missing from the layout.
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView', method 'onClickMessage', method 'onMessageFocusChange', and method 'afterMessageChanged'");
    target.mMessageView = finder.castView(view, R.id.message, "field 'mMessageView'");
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // runs onClickMessage only once.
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
    TextView view2;
    // The message view must be a TextView subclass for this cast to work; of the three watcher
    // callbacks, only afterTextChanged forwards to the fragment.
    view2 = (TextView) view;
    view2.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterMessageChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard, "field 'mMentionView' and method 'onKeyboardClick'");
    target.mMentionView = finder.castView(view, R.id.keyboard, "field 'mMentionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sticker, "field 'mStickerView' and method 'onShowEmoji'");
    target.mStickerView = finder.castView(view, R.id.sticker, "field 'mStickerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowEmoji();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mMessageView = null;
    target.mMentionView = null;
    target.mStickerView = null;
  }
}
