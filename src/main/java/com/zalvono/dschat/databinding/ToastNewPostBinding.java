/*
 * Holds typed references to the icon and text of the toast_new_post layout, whose root is a
 * LinearLayout. inflate inflates the layout unattached, adds it to the parent on request and
 * passes it to bind, which looks up both children and builds the binding only when both are
 * present.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

/**
 * Binds the new-post toast shown over the lists.
 */
public final class ToastNewPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView toastNewPostIcon;

  @NonNull
  public final TextView toastNewPostText;

  private ToastNewPostBinding(@NonNull LinearLayout rootView, @NonNull ImageView toastNewPostIcon,
      @NonNull TextView toastNewPostText) {
    this.rootView = rootView;
    this.toastNewPostIcon = toastNewPostIcon;
    this.toastNewPostText = toastNewPostText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastNewPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastNewPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached still applies the parent's layout params; with attachToParent true the
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.toast_new_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastNewPostBinding bind(@NonNull View rootView) {
    int id;
    // The icon is checked before the text, so a root missing both reports the icon's resource
    // name.
    missingId: {
      id = R.id.toast_new_post_icon;
      ImageView toastNewPostIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastNewPostIcon == null) {
        break missingId;
      }

      id = R.id.toast_new_post_text;
      TextView toastNewPostText = ViewBindings.findChildViewById(rootView, id);
      if (toastNewPostText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ToastNewPostBinding((LinearLayout) rootView, toastNewPostIcon, toastNewPostText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
