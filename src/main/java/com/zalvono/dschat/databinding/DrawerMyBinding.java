/*
 * Gives typed access to the drawer_my layout, a LinearLayout root with name, nameLayout, setting
 * and snooze views plus an included avatar section. bind finds the avatar_layout view and binds it
 * with DrawerMyAvatarBinding.bind, so avatarLayout is a nested binding rather than a view; the
 * remaining children are then looked up in order, and the root itself doubles as rootLayout.
 * Either bind call throws NullPointerException on the first missing view, so a returned instance
 * also holds a complete nested binding.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DrawerMyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding; its root is the avatar_layout view, and its avatar and initial children are
   * reached through it.
   */
  @NonNull
  public final DrawerMyAvatarBinding avatarLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout nameLayout;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final ImageView snooze;

  private DrawerMyBinding(@NonNull LinearLayout rootView,
      @NonNull DrawerMyAvatarBinding avatarLayout, @NonNull TextView name,
      @NonNull RelativeLayout nameLayout, @NonNull LinearLayout rootLayout,
      @NonNull ImageView setting, @NonNull ImageView snooze) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.name = name;
    this.nameLayout = nameLayout;
    this.rootLayout = rootLayout;
    this.setting = setting;
    this.snooze = snooze;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.avatar_layout;
      // Looked up as a plain View because its type is checked in DrawerMyAvatarBinding.bind, which
      // casts it to FrameLayout.
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // Runs before name is looked up, so a missing avatar or initial inside the included view is
      // reported ahead of any missing name, name_layout, setting or snooze.
      DrawerMyAvatarBinding binding_avatarLayout = DrawerMyAvatarBinding.bind(avatarLayout);

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      RelativeLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      // Same LinearLayout object as rootView; no lookup, so it cannot cause a break.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.snooze;
      ImageView snooze = ViewBindings.findChildViewById(rootView, id);
      if (snooze == null) {
        break missingId;
      }

      return new DrawerMyBinding((LinearLayout) rootView, binding_avatarLayout, name, nameLayout,
          rootLayout, setting, snooze);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
