/*
 * Binds the item_chunk_image layout: a RelativeLayout root with a bookmark icon, a file name
 * label, a ChatImageFilterView inside an image layout, message and system labels, a starter view,
 * an upload title row, a UrlsView and a nested unsafe-URL section. The inflate overloads create
 * the view tree and pass it to bind. bind looks up ten children by id and wraps the unsafe-URL
 * child in an ItemUnsafeUrlBinding. It either returns a full binding or throws an error naming the
 * first absent id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemChunkImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final TextView filename;

  /**
   * Declared as the app's ChatImageFilterView, so the view with id image in this layout must be
   * that class or bind fails with ClassCastException.
   */
  @NonNull
  public final ChatImageFilterView image;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final View starter;

  @NonNull
  public final TextView system;

  /**
   * Exposed as a binding, so callers reach the included section's views through this object rather
   * than by id.
   */
  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final LinearLayout uploadTitle;

  @NonNull
  public final UrlsView urls;

  private ItemChunkImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookmark,
      @NonNull TextView filename, @NonNull ChatImageFilterView image,
      @NonNull LinearLayout imageLayout, @NonNull TextView message, @NonNull View starter,
      @NonNull TextView system, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull LinearLayout uploadTitle, @NonNull UrlsView urls) {
    this.rootView = rootView;
    this.bookmark = bookmark;
    this.filename = filename;
    this.image = image;
    this.imageLayout = imageLayout;
    this.message = message;
    this.starter = starter;
    this.system = system;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.uploadTitle = uploadTitle;
    this.urls = urls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChunkImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChunkImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.item_chunk_image decides which tree bind receives, and every id looked up below has
    // to exist somewhere under its root.
    View root = inflater.inflate(R.layout.item_chunk_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChunkImageBinding bind(@NonNull View rootView) {
    int id;
    // If image_layout is missing, for example, the first three lookups succeed, id is left at
    // R.id.image_layout, and the exception message names that resource.
    missingId: {
      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.image;
      ChatImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_layout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      id = R.id.system;
      TextView system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      // The included section is looked up as a plain View because it is wrapped next instead of
      // being stored directly.
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      ItemUnsafeUrlBinding binding_unsafeUrlLayout = ItemUnsafeUrlBinding.bind(unsafeUrlLayout);

      id = R.id.upload_title;
      LinearLayout uploadTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadTitle == null) {
        break missingId;
      }

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      return new ItemChunkImageBinding((RelativeLayout) rootView, bookmark, filename, image,
          imageLayout, message, starter, system, binding_unsafeUrlLayout, uploadTitle, urls);
    }
    // Runs only after a break, when id is the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
