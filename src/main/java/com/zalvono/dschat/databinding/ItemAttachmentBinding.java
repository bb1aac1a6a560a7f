/*
 * Holds typed references to the item_attachment layout: a LinearLayout root with six required
 * descendant views, including a RecyclerView and a loading group. inflate builds the layout,
 * optionally attaches it, and hands it to bind. bind looks up each view by id in a fixed order and
 * throws on the first one missing. The private constructor only stores the results, so every field
 * is non-null in any instance.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View starter;

  /**
   * Called only from bind after all six lookups have succeeded.
   */
  private ItemAttachmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView loadingIcon,
      @NonNull LinearLayout loadingLayout, @NonNull TextView loadingText, @NonNull TextView message,
      @NonNull RecyclerView recyclerView, @NonNull View starter) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.message = message;
    this.recyclerView = recyclerView;
    this.starter = starter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attaching can be decided below; if attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the error path knows which id failed.
    int id;
    missingId: {
      // Lookups follow this order, so if several views are missing, the first one here is the one
      // reported. A found view of an incompatible class throws ClassCastException.
      id = R.id.loading_icon;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      // The root is cast only after every view is found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ItemAttachmentBinding((LinearLayout) rootView, loadingIcon, loadingLayout,
          loadingText, message, recyclerView, starter);
    }
    // Converts the failed id into its resource name and reports the absence as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
