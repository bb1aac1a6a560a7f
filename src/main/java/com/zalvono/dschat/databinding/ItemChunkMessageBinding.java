/*
 * Wraps the item_chunk_message layout so callers reach its bookmark icon, message text, URL list
 * and nested unsafe-URL section through typed fields instead of repeated findViewById calls.
 * Callers either inflate a new view tree, which then flows into bind, or pass an already inflated
 * root straight to bind. bind resolves each required child once and hands the included section to
 * its own binding class. It throws if any child is absent, so a returned instance always has every
 * field set.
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
import com.zalvono.dschat.widget.UrlsView;

public final class ItemChunkMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final TextView message;

  /**
   * Nested binding for an included layout, built from the view found under unsafe_url_layout
   * rather than kept as a plain view reference.
   */
  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  private ItemChunkMessageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookmark,
      @NonNull TextView message, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull UrlsView urls) {
    this.rootView = rootView;
    this.bookmark = bookmark;
    this.message = message;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChunkMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChunkMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params for the root,
    // and attaching happens separately below. A true flag with a null parent reaches addView on
    // null and throws NullPointerException.
    View root = inflater.inflate(R.layout.item_chunk_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChunkMessageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      // The found view is passed to the included layout's binding, which resolves that section's
      // own children.
      ItemUnsafeUrlBinding binding_unsafeUrlLayout = ItemUnsafeUrlBinding.bind(unsafeUrlLayout);

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type fails here with
      // ClassCastException.
      return new ItemChunkMessageBinding((RelativeLayout) rootView, bookmark, message,
          binding_unsafeUrlLayout, urls);
    }
    // id still holds the identifier whose lookup failed, so getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
