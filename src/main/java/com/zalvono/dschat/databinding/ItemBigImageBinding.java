/*
 * Wraps the item_big_image layout so callers reach its check toggle and PhotoView thumb through
 * typed fields. Both inflate overloads end in bind, which resolves each child once, or bind can be
 * called on a view already inflated from this layout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ToggleImageView;

import uk.co.senab.photoview.PhotoView;

public final class ItemBigImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleImageView check;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final PhotoView thumb;

  private ItemBigImageBinding(@NonNull RelativeLayout rootView, @NonNull ToggleImageView check,
      @NonNull RelativeLayout rootLayout, @NonNull PhotoView thumb) {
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
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's own layout attributes are not applied until
    // something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout attributes resolve against it; attaching is done
    // by hand below, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_big_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBigImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.check;
      ToggleImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // rootLayout is the root itself, so it and getRoot() return the same view.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.thumb;
      PhotoView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      return new ItemBigImageBinding((RelativeLayout) rootView, check, rootLayout, thumb);
    }
    // id still holds the failed lookup; with check present and thumb absent it is R.id.thumb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
