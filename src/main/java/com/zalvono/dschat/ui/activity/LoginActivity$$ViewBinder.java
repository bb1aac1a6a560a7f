/*
 * Connects the login screen's layout to LoginActivity. bind looks up each view by id in the given
 * source, stores five of them in the activity's input fields, and attaches listeners that forward
 * a guest-box change, a login-button click and a settings click to the matching activity methods.
 * unbind clears the stored field references again.
 */
package com.zalvono.dschat.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class LoginActivity$$ViewBinder<T extends com.zalvono.dschat.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent from
    // the bound layout, so every id here must exist in it. castView reports the same text if the
    // view has the wrong type.
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.address, "field 'mAddressText'");
    view = finder.findRequiredView(source, R.id.account, "field 'mAccountText'");
    target.mAccountText = finder.castView(view, R.id.account, "field 'mAccountText'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPasswordText'");
    target.mPasswordText = finder.castView(view, R.id.password, "field 'mPasswordText'");
    view = finder.findRequiredView(source, R.id.login_field_https_checkbox, "field 'mHttpsBox'");
    target.mHttpsBox = finder.castView(view, R.id.login_field_https_checkbox, "field 'mHttpsBox'");
    view = finder.findRequiredView(source, R.id.cb_guest, "field 'mGuestBox' and method 'onGuestChange'");
    target.mGuestBox = finder.castView(view, R.id.cb_guest, "field 'mGuestBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onGuestChange();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap does not start two login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.login_setting, "method 'onLoginSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginSetting();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are cleared. The listeners set in bind stay on the views and still
    // reference the target.
    target.mAddressText = null;
    target.mAccountText = null;
    target.mPasswordText = null;
    target.mHttpsBox = null;
    target.mGuestBox = null;
  }
}
