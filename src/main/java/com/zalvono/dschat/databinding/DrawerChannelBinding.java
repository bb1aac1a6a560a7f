/*
 * Gives typed access to the drawer_channel layout: a RelativeLayout root with name and number
 * TextViews, a badge TextView with badgeLayout, an exclamation ImageView, and a status ImageView
 * with statusLayout. bind looks up seven children by id and adds rootLayout, which is the root
 * itself, between the number and status lookups. Any missing child stops the search and throws
 * NullPointerException with that child's resource name, so a returned instance has every field
 * set.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DrawerChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final FrameLayout badgeLayout;

  @NonNull
  public final ImageView exclamation;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  /**
   * Same RelativeLayout object as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView status;

  @NonNull
  public final FrameLayout statusLayout;

  private DrawerChannelBinding(@NonNull RelativeLayout rootView, @NonNull TextView badge,
      @NonNull FrameLayout badgeLayout, @NonNull ImageView exclamation, @NonNull TextView name,
      @NonNull TextView number, @NonNull RelativeLayout rootLayout, @NonNull ImageView status,
      @NonNull FrameLayout statusLayout) {
    this.rootView = rootView;
    this.badge = badge;
    this.badgeLayout = badgeLayout;
    this.exclamation = exclamation;
    this.name = name;
    this.number = number;
    this.rootLayout = rootLayout;
    this.status = status;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params only; addView below attaches when asked and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.drawer_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is badge, badge_layout, exclamation, name, number, status, status_layout; the
    // first null decides the error message.
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      FrameLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.exclamation;
      ImageView exclamation = ViewBindings.findChildViewById(rootView, id);
      if (exclamation == null) {
        break missingId;
      }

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

      // Setting rootLayout leaves id at R.id.number, which does no harm because the next step
      // reassigns id before its own lookup, so a missing status is still reported as status.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.status;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_layout;
      FrameLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new DrawerChannelBinding((RelativeLayout) rootView, badge, badgeLayout, exclamation,
          name, number, rootLayout, status, statusLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
