/*
 * Gives typed access to an inflated item_query layout: a query text, a delete button, an info
 * image, a middle Space and a container layout, all under a FrameLayout root. inflate builds the
 * tree and passes it to bind. bind finds the five children in a fixed order and returns a binding
 * holding all of them, or throws naming the first missing id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemQueryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id below the root, so it is a separate layout from the FrameLayout root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button delete;

  @NonNull
  public final ImageView info;

  /**
   * A Space view draws nothing and only takes up room in the row's layout.
   */
  @NonNull
  public final Space middleSpace;

  @NonNull
  public final TextView query;

  private ItemQueryBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull Button delete, @NonNull ImageView info, @NonNull Space middleSpace,
      @NonNull TextView query) {
    this.rootView = rootView;
    this.container = container;
    this.delete = delete;
    this.info = info;
    this.middleSpace = middleSpace;
    this.query = query;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is the inflated FrameLayout and never the parent. A
    // requested attach then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQueryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Checks run container, delete, info, middle_space, query. With only info and query missing,
    // the message names info.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.middle_space;
      Space middleSpace = ViewBindings.findChildViewById(rootView, id);
      if (middleSpace == null) {
        break missingId;
      }

      id = R.id.query;
      TextView query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; otherwise ClassCastException is thrown after the
      // lookups.
      return new ItemQueryBinding((FrameLayout) rootView, container, delete, info, middleSpace,
          query);
    }
    // id comes from the check that broke out, and its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
