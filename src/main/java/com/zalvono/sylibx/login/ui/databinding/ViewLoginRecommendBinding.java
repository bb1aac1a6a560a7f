/*
 * Binds the view_login_recommend layout to a BaseRecommendViewModel. It keeps final references to
 * eight views of that layout (seven TextViews and one ConstraintLayout), plus the current view
 * model. Static factories either inflate the layout or bind an already inflated view through
 * ViewDataBinding, using DataBindingUtil's default component when none is given. The concrete
 * subclass supplies setViewModel and any view updates.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.R;
import com.zalvono.sylibx.login.ui.viewmodel.BaseRecommendViewModel;

public abstract class ViewLoginRecommendBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  @NonNull
  public final TextView accountFiller;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressFiller;

  @NonNull
  public final TextView avatar;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView http;

  @NonNull
  public final TextView httpFiller;

  @Bindable
  protected BaseRecommendViewModel mViewModel;

  /**
   * _localFieldCount sizes the subclass's observation slots; the eight views are passed in already
   * located, so they are only stored here.
   */
  protected ViewLoginRecommendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView account, TextView accountFiller, TextView address, TextView addressFiller,
      TextView avatar, ConstraintLayout container, TextView http, TextView httpFiller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.accountFiller = accountFiller;
    this.address = address;
    this.addressFiller = addressFiller;
    this.avatar = avatar;
    this.container = container;
    this.http = http;
    this.httpFiller = httpFiller;
  }

  /**
   * Abstract: the concrete subclass decides how a new model reaches the views; getViewModel only
   * returns the stored field.
   */
  public abstract void setViewModel(@Nullable BaseRecommendViewModel viewModel);

  @Nullable
  public BaseRecommendViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewLoginRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both overloads inflate
    // the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoginRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates view_login_recommend under root, attaching it only when attachToRoot is true, and
    // returns the binding for its root view.
    return ViewDataBinding.<ViewLoginRecommendBinding>inflateInternal(inflater, R.layout.view_login_recommend, root, attachToRoot, component);
  }

  @NonNull
  public static ViewLoginRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoginRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is left unattached.
    return ViewDataBinding.<ViewLoginRecommendBinding>inflateInternal(inflater, R.layout.view_login_recommend, null, false, component);
  }

  @NonNull
  public static ViewLoginRecommendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoginRecommendBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from view_login_recommend.
    return (ViewLoginRecommendBinding)bind(component, view, R.layout.view_login_recommend);
  }
}
