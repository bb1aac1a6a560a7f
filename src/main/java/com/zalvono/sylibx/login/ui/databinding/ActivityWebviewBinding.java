/*
 * Gives typed access to the views of activity_webview: a web view, a progress bar, a popup
 * container, and a toolbar layout with close button, icon, title and URL text. The static inflate
 * and bind overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_webview. DataBindingUtil's default component is used when none is passed. The
 * library's concrete subclass hands each view to the protected constructor, and callers read them
 * through the public final fields.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.R;

/**
 * Base binding for the in-app web view login screen; ActivityWebviewBindingImpl fills the views
 * from the slots of activity_webview.
 */
public abstract class ActivityWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final FrameLayout popupLayout;

  @NonNull
  public final ProgressBar progress;

  /**
   * This is a ConstraintLayout, not an appcompat Toolbar, so toolbar APIs such as
   * setSupportActionBar cannot take it.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView toolbarUrl;

  @NonNull
  public final WebView webView;

  /**
   * Views arrive in the order declared here, which is alphabetical by field name. Two of the same
   * type, such as imgClose and imgIcon or toolbarTitle and toolbarUrl, would still compile if
   * swapped but would bind the wrong views.
   */
  protected ActivityWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgClose, ImageView imgIcon, FrameLayout popupLayout, ProgressBar progress,
      ConstraintLayout toolbar, TextView toolbarTitle, TextView toolbarUrl, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.popupLayout = popupLayout;
    this.progress = progress;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.toolbarUrl = toolbarUrl;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; a non-null root supplies
    // layout parameters either way.
    return ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, R.layout.activity_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root view has no container layout parameters until it is
    // added somewhere.
    return ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, R.layout.activity_webview, null, false, component);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_webview; the library picks the binding
    // class from the layout id passed here.
    return (ActivityWebviewBinding)bind(component, view, R.layout.activity_webview);
  }
}
