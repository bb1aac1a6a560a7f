/*
 * Binds the fragment_login_dsm_6 layout to a BaseLoginViewModel. It keeps final references to nine
 * views of that layout, plus the current view model. Static factories either inflate the layout or
 * attach to a view already inflated from it, passing DataBindingUtil's default component when none
 * is given. The concrete subclass implements setViewModel and pushes model values into these
 * views; this class only stores and exposes them.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.sylibx.login.ui.R;
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel;

public abstract class FragmentLoginDsm6Binding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText account;

  @NonNull
  public final TextInputLayout accountLayout;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final SwitchMaterial rememberMeSwitch;

  @NonNull
  public final TextView signInHeaderDesc;

  @NonNull
  public final TextView signInHeaderTitle;

  @Bindable
  protected BaseLoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass will track; the views arrive
   * already located, so this constructor only stores them.
   */
  protected FragmentLoginDsm6Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText account, TextInputLayout accountLayout, TextView errorMessage,
      TextView loginButton, TextInputEditText password, TextInputLayout passwordLayout,
      SwitchMaterial rememberMeSwitch, TextView signInHeaderDesc, TextView signInHeaderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.accountLayout = accountLayout;
    this.errorMessage = errorMessage;
    this.loginButton = loginButton;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.rememberMeSwitch = rememberMeSwitch;
    this.signInHeaderDesc = signInHeaderDesc;
    this.signInHeaderTitle = signInHeaderTitle;
  }

  /**
   * Implementations store the model in mViewModel and schedule a rebind, so the views are updated
   * after this call returns rather than inside it.
   */
  public abstract void setViewModel(@Nullable BaseLoginViewModel viewModel);

  @Nullable
  public BaseLoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLoginDsm6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both paths inflate the
    // same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginDsm6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_login_dsm_6 under root, attaching it only when attachToRoot is true, and
    // returns the binding created for its root view.
    return ViewDataBinding.<FragmentLoginDsm6Binding>inflateInternal(inflater, R.layout.fragment_login_dsm_6, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginDsm6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginDsm6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned root view is left unattached for
    // the caller to add.
    return ViewDataBinding.<FragmentLoginDsm6Binding>inflateInternal(inflater, R.layout.fragment_login_dsm_6, null, false, component);
  }

  @NonNull
  public static FragmentLoginDsm6Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginDsm6Binding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from fragment_login_dsm_6; the cast
    // relies on the view coming from that layout.
    return (FragmentLoginDsm6Binding)bind(component, view, R.layout.fragment_login_dsm_6);
  }
}
