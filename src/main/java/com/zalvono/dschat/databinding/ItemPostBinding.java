/*
 * Binds the general post item layout to typed references for its views: avatar, name,
 * chunked-message sub-layout, attachment area, a RecyclerView and the comment area. inflate builds
 * the tree from the item_post layout and passes the root to bind. bind looks up each id under the
 * root in a fixed order and wraps the three included sub-layouts with their own binding classes. A
 * missing id stops the lookups and becomes a NullPointerException naming that id. The root is cast
 * to RelativeLayout, returned by getRoot and also stored as postLayout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class ItemPostBinding implements ViewBinding {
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

  @NonNull
  public final ImageView exclamation;

  /**
   * Binding for the included message sub-layout, made by ItemChunkMessageBinding.bind from the
   * view found under message_layout.
   */
  @NonNull
  public final ItemChunkMessageBinding messageLayout;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  /**
   * Holds the same RelativeLayout as rootView, since bind casts the root rather than looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout postLayout;

  /**
   * Only found by id here; nothing in this class sets an adapter or layout manager, so the caller
   * must configure it before use.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space spacer;

  private ItemPostBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull ItemAvatarBinding avatarLayout,
      @NonNull Space bottom, @NonNull ChipsView chips, @NonNull TextView comment,
      @NonNull LinearLayout commentLayout, @NonNull ImageView exclamation,
      @NonNull ItemChunkMessageBinding messageLayout, @NonNull NameLayout2Binding nameLayout2,
      @NonNull RelativeLayout postLayout, @NonNull RecyclerView recyclerView,
      @NonNull Space spacer) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.chips = chips;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.exclamation = exclamation;
    this.messageLayout = messageLayout;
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
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false; adding manually afterwards keeps
    // one route into bind. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves id on the lookup that failed, and the statements after it are skipped. If
    // attachment_layout and chips are both absent, the exception names only attachment_layout,
    // because it is searched first.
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

      id = R.id.exclamation;
      ImageView exclamation = ViewBindings.findChildViewById(rootView, id);
      if (exclamation == null) {
        break missingId;
      }

      id = R.id.message_layout;
      View messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }
      // The message container is checked for presence here, and checks on its inner views are left
      // to ItemChunkMessageBinding.bind.
      ItemChunkMessageBinding binding_messageLayout = ItemChunkMessageBinding.bind(messageLayout);

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // Cast rather than searched: the post container is the root, so a root that is not a
      // RelativeLayout throws ClassCastException here.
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

      // The argument order must match the constructor's parameters. rootView and postLayout are
      // the same object.
      return new ItemPostBinding((RelativeLayout) rootView, attachmentLayout, binding_avatarLayout,
          bottom, chips, comment, commentLayout, exclamation, binding_messageLayout,
          binding_nameLayout2, postLayout, recyclerView, spacer);
    }
    // Only a break reaches this line, because the block always returns on success. The numeric id
    // becomes its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
