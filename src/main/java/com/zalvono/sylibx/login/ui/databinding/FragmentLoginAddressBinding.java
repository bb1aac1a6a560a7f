/*
 * Declares the typed binding for the fragment_login_address layout: public final references to its
 * named views plus a bindable view-model field. The static inflate and bind methods pass that
 * layout id to ViewDataBinding's factories, which return the concrete binding for it. setViewModel
 * is abstract, so storing a view model and refreshing the views is left to the subclass.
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

public abstract class FragmentLoginAddressBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText address;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final SwitchMaterial guestSwitch;

  @NonNull
  public final SwitchMaterial httpsSwitch;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView signInHeaderDesc;

  @NonNull
  public final TextView signInHeaderTitle;

  @Bindable
  protected BaseLoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass will register; each view
   * reference is stored as given.
   */
  protected FragmentLoginAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText address, TextInputLayout addressLayout, TextView errorMessage,
      SwitchMaterial guestSwitch, SwitchMaterial httpsSwitch, TextView next,
      TextView signInHeaderDesc, TextView signInHeaderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.addressLayout = addressLayout;
    this.errorMessage = errorMessage;
    this.guestSwitch = guestSwitch;
    this.httpsSwitch = httpsSwitch;
    this.next = next;
    this.signInHeaderDesc = signInHeaderDesc;
    this.signInHeaderTitle = signInHeaderTitle;
  }

  public abstract void setViewModel(@Nullable BaseLoginViewModel viewModel);

  /**
   * Returns null until a view model has been set.
   */
  @Nullable
  public BaseLoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the app-wide default DataBindingComponent. attachToRoot keeps LayoutInflater's meaning:
   * when true, the inflated tree is added to root.
   */
  @NonNull
  public static FragmentLoginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding registered for it, typed by
    // the explicit type argument.
    return ViewDataBinding.<FragmentLoginAddressBinding>inflateInternal(inflater, R.layout.fragment_login_address, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() itself.
   */
  @NonNull
  public static FragmentLoginAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginAddressBinding>inflateInternal(inflater, R.layout.fragment_login_address, null, false, component);
  }

  /**
   * Wraps a view tree of fragment_login_address that is already inflated, instead of inflating a
   * new one.
   */
  @NonNull
  public static FragmentLoginAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginAddressBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLoginAddressBinding)bind(component, view, R.layout.fragment_login_address);
  }
}
