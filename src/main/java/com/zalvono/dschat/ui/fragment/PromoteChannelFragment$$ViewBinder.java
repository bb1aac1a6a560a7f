/*
 * Binds the promote-channel form's four views into a PromoteChannelFragment and releases them.
 * bind assigns each required view by id. The title field also gets a TextWatcher whose
 * afterTextChanged passes the editable text to the fragment's afterInputChanged. That method may
 * change the text in place and toggles the done item. unbind nulls the four fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public class PromoteChannelFragment$$ViewBinder<T extends PromoteChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    target.mTitleInputLayout = finder.castView(view, R.id.title_input_Layout, "field 'mTitleInputLayout'");
    // The title view backs both a field and a method, so the lookup text names both.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText' and method 'afterInputChanged'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only afterTextChanged is wired; the other two watcher callbacks do nothing.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterInputChanged(editable);
      }
    });
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionText'");
    target.mDescriptionText = finder.castView(view, R.id.description, "field 'mDescriptionText'");
  }

  @Override public void unbind(T target) {
    // Clears the same four fields bind sets; the text watcher itself is not removed here.
    target.mToolbar = null;
    target.mTitleInputLayout = null;
    target.mTitleText = null;
    target.mDescriptionText = null;
  }
}
