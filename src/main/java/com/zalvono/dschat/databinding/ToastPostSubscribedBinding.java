/*
 * Wraps the toast_post_subscribed layout, whose root must be a LinearLayout. inflate inflates it
 * unattached, adds it to the parent when asked and passes it to bind, which rejects only a null
 * root and casts the rest.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dschat.R;

/**
 * Binds the toast shown after subscribing to a thread; only its root is used.
 */
public final class ToastPostSubscribedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ToastPostSubscribedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastPostSubscribedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastPostSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.toast_post_subscribed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastPostSubscribedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToastPostSubscribedBinding((LinearLayout) rootView);
  }
}
