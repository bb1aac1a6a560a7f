/*
 * Wraps the item_unsafe_url layout, whose root LinearLayout is the only view held; bind does no
 * child lookups and only checks for null and casts.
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
 * Binds the unsafe-url warning row; callers only show, hide and click its root.
 */
public final class ItemUnsafeUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemUnsafeUrlBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnsafeUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnsafeUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_unsafe_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnsafeUrlBinding bind(@NonNull View rootView) {
    // With no child ids to look up, the only failure bind reports itself is a null root, and the
    // message names the parameter rather than a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new ItemUnsafeUrlBinding((LinearLayout) rootView);
  }
}
