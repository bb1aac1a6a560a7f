/*
 * Gives typed access to the views of an inflated item_post_image layout, including three nested
 * layouts that get their own bindings. A caller can inflate, which builds the view tree and passes
 * its root to bind, or can call bind on a tree it already holds. bind looks up each required child
 * under the root in a fixed order. It wraps the avatar, image and name views in nested bindings
 * and then calls the private constructor, so an instance exists only after every lookup has
 * succeeded.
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

public final class ItemPostImageBinding implements ViewBinding {
  /**
   * This is the same RelativeLayout object as postLayout, and getRoot hands it out as the row's
   * top-level view.
   */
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
   * Nested binding over the included image view, so its inner children are reached through
   * imageLayout's own fields instead of by id here.
   */
  @NonNull
  public final ItemChunkImageBinding imageLayout;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space spacer;

  /**
   * Private, so bind is the only caller, and bind passes nothing until every lookup has returned a
   * non-null view.
   */
  private ItemPostImageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull ItemAvatarBinding avatarLayout,
      @NonNull Space bottom, @NonNull ChipsView chips, @NonNull TextView comment,
      @NonNull LinearLayout commentLayout, @NonNull ItemChunkImageBinding imageLayout,
      @NonNull NameLayout2Binding nameLayout2, @NonNull RelativeLayout postLayout,
      @NonNull RecyclerView recyclerView, @NonNull Space spacer) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.chips = chips;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.imageLayout = imageLayout;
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
  public static ItemPostImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false even when attachToParent is true, so root is
   * the item view itself while still getting the parent's layout params. The add happens
   * afterwards, and with attachToParent true the parent must be non-null because addView is called
   * on it.
   */
  @NonNull
  public static ItemPostImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_post_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each check stores its id before the lookup, so after a break, id still names the view that
    // was absent. The check order decides what is reported: with both bottom and spacer missing,
    // bottom is checked first and is the one named.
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
      // The avatar child is found as a plain View and handed to ItemAvatarBinding.bind, which
      // gives typed access to the views inside it.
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

      id = R.id.image_layout;
      View imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }
      ItemChunkImageBinding binding_imageLayout = ItemChunkImageBinding.bind(imageLayout);

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // postLayout is not looked up, because the root itself fills this role. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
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

      // rootView is cast again for the private root field, so rootView and postLayout end up as
      // the same object.
      return new ItemPostImageBinding((RelativeLayout) rootView, attachmentLayout,
          binding_avatarLayout, bottom, chips, comment, commentLayout, binding_imageLayout,
          binding_nameLayout2, postLayout, recyclerView, spacer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
