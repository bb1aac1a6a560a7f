/*
 * Gives typed access to an inflated item_recipient_chip layout through name, number and remove
 * views. Its LinearLayout root is exposed both through getRoot and as rootLayout. inflate builds
 * the tree and hands its root to bind. bind checks the three children in order and throws, naming
 * the first absent one.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemRecipientChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final ImageView remove;

  /**
   * Same object as rootView, since bind casts the root for both.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ItemRecipientChipBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView number, @NonNull ImageView remove, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.name = name;
    this.number = number;
    this.remove = remove;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecipientChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecipientChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the chip view itself. Attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_recipient_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecipientChipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // Not looked up, because the root itself fills this role. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ItemRecipientChipBinding((LinearLayout) rootView, name, number, remove,
          rootLayout);
    }
    // The resource name of the id stored by the failed check, used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
