/*
 * Binds item_vote_user, a FrameLayout that holds an avatar ChatImageFilterView and an initial
 * TextView. inflate builds the tree and passes the root to bind. bind finds the two children and
 * throws a NullPointerException naming whichever is absent first. The root is also exposed as
 * avatarLayout, so both references are the same FrameLayout.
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

public final class ItemVoteUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChatImageFilterView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final TextView initial;

  private ItemVoteUserBinding(@NonNull FrameLayout rootView, @NonNull ChatImageFilterView avatar,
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
  public static ItemVoteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout parameters until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then attaches by hand. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_vote_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoteUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // avatar is checked first, so if both children are missing the message names avatar.
      id = R.id.avatar;
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // avatarLayout is taken from the root between the two lookups. It cannot fail the null
      // check, but its cast throws a ClassCastException if the root is not a FrameLayout.
      FrameLayout avatarLayout = (FrameLayout) rootView;

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
        break missingId;
      }

      // Reached only after both children were found, so no field is null.
      return new ItemVoteUserBinding((FrameLayout) rootView, avatar, avatarLayout, initial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
