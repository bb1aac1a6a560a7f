/*
 * Binds the file-post item layout to typed view references. inflate builds the tree from the
 * item_post_file layout and passes the root to bind. bind looks up each required id under the root
 * in order, delegating the avatar, name and file sub-layouts to their own binding classes. It
 * constructs the holder only when all lookups succeed. The first missing id ends the search and is
 * reported by resource name in a NullPointerException. The root must be a RelativeLayout and
 * doubles as postLayout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ChipsView;

public final class ItemPostFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final Space bottom;

  @NonNull
  public final ChipsView chips;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout commentLayout;

  /**
   * Binding for the included file sub-layout, made by ItemChunkFileBinding.bind from the view
   * found under file_layout.
   */
  @NonNull
  public final ItemChunkFileBinding fileLayout;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  /**
   * Same view as rootView; bind casts the root into this field instead of finding a child by id.
   */
  @NonNull
  public final RelativeLayout postLayout;

  /**
   * Located by id only; this class configures nothing on it, so adapter and layout manager setup
   * fall to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space spacer;

  private ItemPostFileBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull ItemAvatarBinding avatarLayout,
      @NonNull Space bottom, @NonNull ChipsView chips, @NonNull TextView comment,
      @NonNull LinearLayout commentLayout, @NonNull ItemChunkFileBinding fileLayout,
      @NonNull NameLayout2Binding nameLayout2, @NonNull RelativeLayout postLayout,
      @NonNull RecyclerView recyclerView, @NonNull Space spacer) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.chips = chips;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.fileLayout = fileLayout;
    this.nameLayout2 = nameLayout2;
    this.postLayout = postLayout;
    this.recyclerView = recyclerView;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps layout params from the
    // parent while sending the root through bind. attachToParent true needs a non-null parent or
    // addView fails.
    View root = inflater.inflate(R.layout.item_post_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // On a failed lookup, the break skips to the throw with id set to the view that was not found.
    // For example, a layout without file_layout is reported as file_layout, and recycler_view and
    // spacer are never searched.
    missingId: {
      id = R.id.attachment_layout;
      LinearLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.bottom;
      Space bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.chips;
      ChipsView chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.file_layout;
      View fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }
      // Presence of the file container is checked here, while its inner views are bound by
      // ItemChunkFileBinding.bind.
      ItemChunkFileBinding binding_fileLayout = ItemChunkFileBinding.bind(fileLayout);

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // The post container is the root itself, so it is cast instead of looked up; a
      // non-RelativeLayout root throws ClassCastException.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new ItemPostFileBinding((RelativeLayout) rootView, attachmentLayout,
          binding_avatarLayout, bottom, chips, comment, commentLayout, binding_fileLayout,
          binding_nameLayout2, postLayout, recyclerView, spacer);
    }
    // Reached only by a break. getResourceName turns the failed id into its full resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
