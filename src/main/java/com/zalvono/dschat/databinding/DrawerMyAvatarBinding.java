/*
 * Gives typed access to the drawer_my_avatar layout: a FrameLayout root holding a
 * ChatImageFilterView avatar and an initial TextView. It can be built by inflating the layout or
 * by binding an existing view, as DrawerMyBinding.bind does for its avatar_layout child.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public final class DrawerMyAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ChatImageFilterView, so the layout's avatar view must be of that class or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ChatImageFilterView avatar;

  /**
   * Same FrameLayout as rootView; bound by cast, so it is never reported missing.
   */
  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final TextView initial;

  private DrawerMyAvatarBinding(@NonNull FrameLayout rootView, @NonNull ChatImageFilterView avatar,
      @NonNull FrameLayout avatarLayout, @NonNull TextView initial) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.initial = initial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMyAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMyAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_my_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMyAvatarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // avatar is checked before initial; the root cast between them does not touch id.
    missingId: {
      id = R.id.avatar;
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      FrameLayout avatarLayout = (FrameLayout) rootView;

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
        break missingId;
      }

      return new DrawerMyAvatarBinding((FrameLayout) rootView, avatar, avatarLayout, initial);
    }
    // When this runs nested inside DrawerMyBinding.bind, the message names the missing child of
    // the included layout, not avatar_layout itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
