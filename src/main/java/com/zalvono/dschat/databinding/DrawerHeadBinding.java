/*
 * Gives typed access to the drawer_head layout: a RelativeLayout root with create and expand
 * ImageViews and a name TextView. bind resolves those three by id in order and also exposes the
 * root as rootLayout; inflate builds the tree and delegates to bind.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DrawerHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView create;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final TextView name;

  /**
   * Not looked up; it is the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private DrawerHeadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView create,
      @NonNull ImageView expand, @NonNull TextView name, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.create = create;
    this.expand = expand;
    this.name = name;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root stays detached unless attachToParent is true, in which case parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.drawer_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with expand missing, create is found, id becomes R.id.expand, the null breaks out
    // and name is never looked up.
    missingId: {
      id = R.id.create;
      ImageView create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.expand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A cast of the root: it can throw ClassCastException but cannot cause a break.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new DrawerHeadBinding((RelativeLayout) rootView, create, expand, name, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
