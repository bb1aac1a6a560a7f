/*
 * Binds the item_avatar layout: a FrameLayout root holding a ChatImageFilterView and a TextView.
 * inflate builds and optionally attaches the layout, then bind finds both views by id, throwing on
 * the first one missing.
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

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChatImageFilterView avatar;

  @NonNull
  public final TextView initial;

  private ItemAvatarBinding(@NonNull FrameLayout rootView, @NonNull ChatImageFilterView avatar,
      @NonNull TextView initial) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.initial = initial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attaching happens below on request
    // and throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the error message names the view that was not found.
    int id;
    missingId: {
      // The avatar is checked first, so if both views are missing, only the avatar id is reported.
      id = R.id.avatar;
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new ItemAvatarBinding((FrameLayout) rootView, avatar, initial);
    }
    // Resolves the failed id to its resource name and throws it as NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
