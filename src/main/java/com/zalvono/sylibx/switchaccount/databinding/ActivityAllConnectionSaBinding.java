/*
 * Abstract binding for the activity_all_connection_sa layout: it holds a typed reference to each
 * view with an id, and its static factories inflate or attach that layout through ViewDataBinding.
 * The constructor only stores views that the subclass has already located, so every field is final
 * and set once; ActivityAllConnectionSaBindingImpl supplies them from its mapped bindings array.
 * Each overload without a component argument takes DataBindingUtil's default component and
 * forwards to the matching overload that has one. That overload passes this layout's resource id
 * to the runtime.
 */
package com.zalvono.sylibx.switchaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.sylibx.switchaccount.R;

public abstract class ActivityAllConnectionSaBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView currentConnectionsRecyclerView;

  @NonNull
  public final TextView currentConnectionsTitle;

  @NonNull
  public final RecyclerView historyConnectionsRecyclerView;

  @NonNull
  public final TextView historyConnectionsTitle;

  @NonNull
  public final TextView otherConnectionDescribe;

  @NonNull
  public final View otherConnectionDivider;

  @NonNull
  public final TextView otherConnectionTitle;

  @NonNull
  public final LinearLayout otherConnectionsBlock;

  @NonNull
  public final RecyclerView otherConnectionsRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount is the number of observable slots the runtime tracks; the implementation
   * passes 0, so nothing is observed.
   */
  protected ActivityAllConnectionSaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView currentConnectionsRecyclerView, TextView currentConnectionsTitle,
      RecyclerView historyConnectionsRecyclerView, TextView historyConnectionsTitle,
      TextView otherConnectionDescribe, View otherConnectionDivider, TextView otherConnectionTitle,
      LinearLayout otherConnectionsBlock, RecyclerView otherConnectionsRecyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentConnectionsRecyclerView = currentConnectionsRecyclerView;
    this.currentConnectionsTitle = currentConnectionsTitle;
    this.historyConnectionsRecyclerView = historyConnectionsRecyclerView;
    this.historyConnectionsTitle = historyConnectionsTitle;
    this.otherConnectionDescribe = otherConnectionDescribe;
    this.otherConnectionDivider = otherConnectionDivider;
    this.otherConnectionTitle = otherConnectionTitle;
    this.otherConnectionsBlock = otherConnectionsBlock;
    this.otherConnectionsRecyclerView = otherConnectionsRecyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Follows LayoutInflater rules: with attachToRoot true the new views are added to root,
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityAllConnectionSaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityAllConnectionSaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime picks the binding class by this layout id through the registered mappers, so the
    // inflated root must carry the layout tag that DataBinderMapperImpl checks.
    return ViewDataBinding.<ActivityAllConnectionSaBinding>inflateInternal(inflater, R.layout.activity_all_connection_sa, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAllConnectionSaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityAllConnectionSaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned root has no parent, and the caller must add it
    // to a container itself.
    return ViewDataBinding.<ActivityAllConnectionSaBinding>inflateInternal(inflater, R.layout.activity_all_connection_sa, null, false, component);
  }

  /**
   * Binds to a view inflated elsewhere; it must be this layout's root with its binding tag, or the
   * mapper throws.
   */
  public static ActivityAllConnectionSaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityAllConnectionSaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is safe only because the mapper returns ActivityAllConnectionSaBindingImpl for this
    // layout id.
    return (ActivityAllConnectionSaBinding)bind(component, view, R.layout.activity_all_connection_sa);
  }
}
