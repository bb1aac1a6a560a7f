/*
 * Gives typed access to an inflated item_post_sticker layout: nested avatar and name bindings, an
 * exclamation image, a spacer, and the root as postLayout. inflate builds the tree and passes its
 * root to bind. bind checks the four looked-up children in order and throws on the first one that
 * is absent, so a returned instance never holds a null.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemPostStickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final ImageView exclamation;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  /**
   * Same object as rootView. No separate view below the root plays this role.
   */
  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final Space spacer;

  private ItemPostStickerBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull ImageView exclamation,
      @NonNull NameLayout2Binding nameLayout2, @NonNull RelativeLayout postLayout,
      @NonNull Space spacer) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.exclamation = exclamation;
    this.nameLayout2 = nameLayout2;
    this.postLayout = postLayout;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated without container layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the View returned is the sticker item and not the parent. When
    // attaching is asked for, it is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_post_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostStickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Checks run avatar_layout, exclamation, name_layout2, spacer. If exclamation and spacer are
    // both absent, exclamation is the one reported.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.exclamation;
      ImageView exclamation = ViewBindings.findChildViewById(rootView, id);
      if (exclamation == null) {
        break missingId;
      }

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // Cast rather than looked up, because the root plays this role. A root of any other type
      // throws ClassCastException.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new ItemPostStickerBinding((RelativeLayout) rootView, binding_avatarLayout, exclamation,
          binding_nameLayout2, postLayout, spacer);
    }
    // Converts the id left over from the failed check into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
