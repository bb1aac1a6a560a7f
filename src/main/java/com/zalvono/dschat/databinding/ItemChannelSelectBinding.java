/*
 * Holds typed references to the views of the item_channel_select layout: a check box, a name label
 * and a type icon inside a LinearLayout root. Callers get an instance from one of the inflate
 * overloads, which inflate the layout and hand its root to bind, or they call bind directly on a
 * view inflated elsewhere. bind resolves each child by id and fails fast if any is absent.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemChannelSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView name;

  /**
   * This is the same object as rootView, because bind fills both from the one cast of the root
   * view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView type;

  private ItemChannelSelectBinding(@NonNull LinearLayout rootView, @NonNull CheckBox check,
      @NonNull TextView name, @NonNull LinearLayout rootLayout, @NonNull ImageView type) {
    this.rootView = rootView;
    this.check = check;
    this.name = name;
    this.rootLayout = rootLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view to it, so attaching is done separately just below.
    View root = inflater.inflate(R.layout.item_channel_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root itself serves as rootLayout, so no lookup is made for it. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.type;
      ImageView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ItemChannelSelectBinding((LinearLayout) rootView, check, name, rootLayout, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
