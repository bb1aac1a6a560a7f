/*
 * Gives typed access to the item_chunk_file layout. Its RelativeLayout root holds a file part with
 * name, size and image; message, system and title labels; a bookmark icon; an upload title row; a
 * UrlsView; and a nested unsafe-URL section. inflate inflates the layout and passes its root to
 * bind, which can also be called on a root inflated elsewhere. bind finds thirteen children by id
 * in order and stops at the first missing one. It wraps the unsafe-URL view in its own
 * ItemUnsafeUrlBinding, so that section's inner views are reached through that object.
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
import com.zalvono.dschat.widget.UrlsView;

public final class ItemChunkFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final RelativeLayout filePart;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView size;

  /**
   * Held as a plain View, so callers get no subtype-specific methods; bind only requires that a
   * view with this id exists.
   */
  @NonNull
  public final View starter;

  @NonNull
  public final TextView system;

  @NonNull
  public final TextView title;

  /**
   * This field holds a nested binding rather than a view, built by passing the unsafe_url_layout
   * child to ItemUnsafeUrlBinding.bind.
   */
  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final LinearLayout uploadTitle;

  @NonNull
  public final UrlsView urls;

  private ItemChunkFileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookmark,
      @NonNull LinearLayout fileLayout, @NonNull RelativeLayout filePart,
      @NonNull TextView filename, @NonNull ImageView image, @NonNull TextView message,
      @NonNull TextView size, @NonNull View starter, @NonNull TextView system,
      @NonNull TextView title, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull LinearLayout uploadTitle, @NonNull UrlsView urls) {
    this.rootView = rootView;
    this.bookmark = bookmark;
    this.fileLayout = fileLayout;
    this.filePart = filePart;
    this.filename = filename;
    this.image = image;
    this.message = message;
    this.size = size;
    this.starter = starter;
    this.system = system;
    this.title = title;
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
  public static ItemChunkFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false so that the returned root is the inflated layout
   * itself. With true, the inflater would return the parent instead, and bind would search the
   * wrong tree.
   */
  @NonNull
  public static ItemChunkFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chunk_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChunkFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.file_layout;
      LinearLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.file_part;
      RelativeLayout filePart = ViewBindings.findChildViewById(rootView, id);
      if (filePart == null) {
        break missingId;
      }

      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      // The view is found as a generic View first, so the null check here guards only the included
      // view itself before it is handed on.
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      // The constructor receives and stores the wrapped binding, not the raw view.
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

      // The argument order must match the constructor's parameter list. Several parameters share
      // the TextView type, so swapping two of them would still compile but would bind the wrong
      // label.
      return new ItemChunkFileBinding((RelativeLayout) rootView, bookmark, fileLayout, filePart,
          filename, image, message, size, starter, system, title, binding_unsafeUrlLayout,
          uploadTitle, urls);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
