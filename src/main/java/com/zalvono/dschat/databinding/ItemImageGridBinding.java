/*
 * Binds the item_image_grid layout, a grid cell whose SquareFrameLayout root holds a
 * ToggleImageView check and a thumbnail ImageView. inflate produces the tree and hands it to bind.
 * bind resolves both children, stores the root also as rootLayout, and throws naming the first
 * absent view. getRoot and rootLayout return the same object.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.SquareFrameLayout;
import com.zalvono.dschat.widget.ToggleImageView;

public final class ItemImageGridBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ToggleImageView check;

  /**
   * Alias of the root, not a child view.
   */
  @NonNull
  public final SquareFrameLayout rootLayout;

  @NonNull
  public final ImageView thumb;

  private ItemImageGridBinding(@NonNull SquareFrameLayout rootView, @NonNull ToggleImageView check,
      @NonNull SquareFrameLayout rootLayout, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.check = check;
    this.rootLayout = rootLayout;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching supplies layout params. A requested attach
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_image_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageGridBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.check;
      ToggleImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // Uses a cast instead of a lookup because findChildViewById searches only below the root. id
      // stays at R.id.check because this step cannot fail by absence.
      SquareFrameLayout rootLayout = (SquareFrameLayout) rootView;

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new ItemImageGridBinding((SquareFrameLayout) rootView, check, rootLayout, thumb);
    }
    // id names whichever of check or thumb was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
