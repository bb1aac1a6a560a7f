/*
 * Gives typed access to an inflated item_post_system layout: a message text, a starter view, two
 * linear layouts, two Space views, nested avatar and name bindings, and the root as postLayout.
 * Calls flow from inflate to bind to the private constructor. bind reads each required child under
 * the root in a fixed order and throws, naming the first one not found. As a result, all ten
 * fields are set and non-null once an instance exists.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemPostSystemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final Space bottom;

  @NonNull
  public final TextView message;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final Space spacer;

  /**
   * Typed as a plain View, so a caller that needs a concrete widget type must cast it.
   */
  @NonNull
  public final View starter;

  @NonNull
  public final LinearLayout subLayout;

  @NonNull
  public final LinearLayout subSection;

  /**
   * Private, so bind is the only path. bind passes the root twice: once as rootView and once as
   * postLayout.
   */
  private ItemPostSystemBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull Space bottom, @NonNull TextView message,
      @NonNull NameLayout2Binding nameLayout2, @NonNull RelativeLayout postLayout,
      @NonNull Space spacer, @NonNull View starter, @NonNull LinearLayout subLayout,
      @NonNull LinearLayout subSection) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.message = message;
    this.nameLayout2 = nameLayout2;
    this.postLayout = postLayout;
    this.spacer = spacer;
    this.starter = starter;
    this.subLayout = subLayout;
    this.subSection = subSection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is always the inflated item view, because attachToRoot is false here. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_post_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostSystemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Checks run avatar_layout, bottom, message, name_layout2, spacer, starter, sub_layout,
    // sub_section. For example, if only sub_layout and sub_section are missing, the exception
    // names sub_layout.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // The avatar child is wrapped before the remaining lookups, so this nested binding is built
      // even when a later check fails and the method throws.
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.bottom;
      Space bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // The root is this view. A root that is not a RelativeLayout throws ClassCastException here,
      // after the lookups above have passed.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      id = R.id.sub_layout;
      LinearLayout subLayout = ViewBindings.findChildViewById(rootView, id);
      if (subLayout == null) {
        break missingId;
      }

      id = R.id.sub_section;
      LinearLayout subSection = ViewBindings.findChildViewById(rootView, id);
      if (subSection == null) {
        break missingId;
      }

      return new ItemPostSystemBinding((RelativeLayout) rootView, binding_avatarLayout, bottom,
          message, binding_nameLayout2, postLayout, spacer, starter, subLayout, subSection);
    }
    // id still holds the id from the failed lookup. getResourceName turns it into a readable name,
    // and throws on its own if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
