/*
 * Wires the passphrase dialog's views into a CreatePassphraseFragment. bind looks up two input
 * layouts and two text fields by id in the inflated view and stores them in the fragment's fields.
 * It also attaches watchers that pass each finished edit to afterPasscodeChanged or
 * afterConfirmChanged. unbind clears the same four fields, so it pairs with bind and the fields
 * must not be read after it.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class CreatePassphraseFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.CreatePassphraseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field, and for the text fields also the method, that this view
    // serves.
    view = finder.findRequiredView(source, R.id.passcode_Layout, "field 'mPasscodeInputLayout'");
    target.mPasscodeInputLayout = finder.castView(view, R.id.passcode_Layout, "field 'mPasscodeInputLayout'");
    view = finder.findRequiredView(source, R.id.passcode, "field 'mPasscodeText' and method 'afterPasscodeChanged'");
    target.mPasscodeText = finder.castView(view, R.id.passcode, "field 'mPasscodeText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // The before and on-change hooks do nothing, so the fragment sees the text only once per
      // edit, after the change is applied.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // p0 is the live Editable, so the fragment can edit the field's text in place from here.
        target.afterPasscodeChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_Layout, "field 'mConfirmInputLayout'");
    target.mConfirmInputLayout = finder.castView(view, R.id.confirm_Layout, "field 'mConfirmInputLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmText' and method 'afterConfirmChanged'");
    target.mConfirmText = finder.castView(view, R.id.confirm, "field 'mConfirmText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterConfirmChanged(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are cleared here; the views and their watchers are left as
    // they are.
    target.mPasscodeInputLayout = null;
    target.mPasscodeText = null;
    target.mConfirmInputLayout = null;
    target.mConfirmText = null;
  }
}
