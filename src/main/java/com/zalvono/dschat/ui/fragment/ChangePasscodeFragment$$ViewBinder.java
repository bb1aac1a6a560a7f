/*
 * Binds ChangePasscodeFragment's passcode and confirmation fields and their input layouts. Every
 * finished edit of either field goes to its own handler, afterPasscodeChanged or
 * afterConfirmChanged, and unbind clears the four view fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public class ChangePasscodeFragment$$ViewBinder<T extends ChangePasscodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passcode_Layout, "field 'mPasscodeInputLayout'");
    target.mPasscodeInputLayout = (TextInputLayout) finder.castView(view, R.id.passcode_Layout, "field 'mPasscodeInputLayout'");
    // The passcode view is looked up once and used both for the field and for its watcher, so it
    // must be a TextView.
    view = finder.findRequiredView(source, R.id.passcode, "field 'mPasscodeText' and method 'afterPasscodeChanged'");
    target.mPasscodeText = (EditText) finder.castView(view, R.id.passcode, "field 'mPasscodeText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only afterTextChanged carries work, since it receives an Editable that the handler can
      // change, for example to drop a trailing newline.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterPasscodeChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_Layout, "field 'mConfirmInputLayout'");
    target.mConfirmInputLayout = (TextInputLayout) finder.castView(view, R.id.confirm_Layout, "field 'mConfirmInputLayout'");
    // Same pattern as the passcode field, routed to afterConfirmChanged.
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmText' and method 'afterConfirmChanged'");
    target.mConfirmText = (EditText) finder.castView(view, R.id.confirm, "field 'mConfirmText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Empty callbacks that TextWatcher requires.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterConfirmChanged(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the same four fields that bind set, so the fragment must not read them after
    // unbinding.
    target.mPasscodeInputLayout = null;
    target.mPasscodeText = null;
    target.mConfirmInputLayout = null;
    target.mConfirmText = null;
  }
}
