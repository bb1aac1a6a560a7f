/*
 * Binds the item_autocomplete layout: a RelativeLayout root with five required descendant views,
 * one of them a ChatImageFilterView. inflate creates the layout, optionally attaches it, and
 * passes it to bind. bind looks up each view by id in order and throws on the first absent one, so
 * an instance always has all five fields set.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;

public final class ItemAutocompleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChatImageFilterView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView initial;

  @NonNull
  public final TextView name;

  /**
   * Only bind calls this, after all five lookups have returned non-null views.
   */
  private ItemAutocompleteBinding(@NonNull RelativeLayout rootView,
      @NonNull ChatImageFilterView avatar, @NonNull FrameLayout avatarLayout,
      @NonNull TextView desc, @NonNull TextView initial, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.desc = desc;
    this.initial = initial;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is left unattached and without container layout params.
   */
  @NonNull
  public static ItemAutocompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below on request, and it throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_autocomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutocompleteBinding bind(@NonNull View rootView) {
    // Keeps the id under lookup so that the failure path can name the missing view.
    int id;
    missingId: {
      // Checked in this order, so the first missing id in it is the one reported. A view with the
      // id but an incompatible class throws ClassCastException at the assignment.
      id = R.id.avatar;
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Runs only after every view is found. A root that is not a RelativeLayout throws
      // ClassCastException at this cast.
      return new ItemAutocompleteBinding((RelativeLayout) rootView, avatar, avatarLayout, desc,
          initial, name);
    }
    // Maps the failed id to its resource name and reports it as NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
