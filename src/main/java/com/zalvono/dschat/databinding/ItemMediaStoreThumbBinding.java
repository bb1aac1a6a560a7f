/*
 * Binds the item_media_store_thumb layout, a RelativeLayout cell holding a ToggleImageView check
 * and a thumbnail ImageView. inflate builds and optionally attaches the tree. bind looks up check,
 * then thumb, and keeps the root also as rootLayout. It throws with the missing view's resource
 * name if either child is absent.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ToggleImageView;

public final class ItemMediaStoreThumbBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleImageView check;

  /**
   * Same view that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView thumb;

  private ItemMediaStoreThumbBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleImageView check, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.check = check;
    this.rootLayout = rootLayout;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaStoreThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaStoreThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params without attaching. Attaching by hand below requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_media_store_thumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaStoreThumbBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.check;
      ToggleImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // The root is taken by cast because the child search covers only descendants. A root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // Both lookups have succeeded, so every field passed here is non-null.
      return new ItemMediaStoreThumbBinding((RelativeLayout) rootView, check, rootLayout, thumb);
    }
    // id is R.id.check or R.id.thumb, whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
