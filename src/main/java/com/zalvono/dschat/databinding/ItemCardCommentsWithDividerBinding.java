/*
 * Holds direct references to the views of the item_card_comments_with_divider layout, whose root
 * is a CardView, so callers reach child views through fields instead of repeated id lookups.
 * Either inflate overload builds the layout and hands its root to bind. bind resolves every
 * required id in a fixed order and either returns a fully populated instance or throws, naming the
 * first absent id. Five included sub-layouts are exposed as their own binding objects rather than
 * raw views. All fields are final and set once in the private constructor, so an instance never
 * changes which views it points to.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemCardCommentsWithDividerBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way to reach the root from outside, and it returns it typed
   * as CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * avatarLayout, fileLayout, nameLayout, unsafeUrlLayout and voteLayout hold nested binding
   * objects rather than views, each built in bind from the view found at the matching id.
   */
  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final RelativeLayout child1;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView createTimeChild1;

  /**
   * divider1 and dummyView are stored as plain View, so only the generic View API is available on
   * them without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final LinearLayout dividerLayout;

  @NonNull
  public final View dummyView;

  @NonNull
  public final ImageView exclamation;

  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final RelativeLayout fileLayoutChild1;

  @NonNull
  public final ChatImageFilterView imageChild1;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageChild1;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout messageLayout1;

  @NonNull
  public final TextView nameChild1;

  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final LinearLayout nameLayoutChild1;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final TextView read;

  @NonNull
  public final TextView sizeChild1;

  @NonNull
  public final ImageView stickerChild1;

  @NonNull
  public final TextView titleChild1;

  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  @NonNull
  public final ItemVoteOutlineBinding voteLayout;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned non-null; the constructor itself does no checking.
   */
  private ItemCardCommentsWithDividerBinding(@NonNull CardView rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull RelativeLayout child1,
      @NonNull TextView comment, @NonNull TextView createTimeChild1, @NonNull View divider1,
      @NonNull LinearLayout dividerLayout, @NonNull View dummyView, @NonNull ImageView exclamation,
      @NonNull ItemFileLayoutBinding fileLayout, @NonNull RelativeLayout fileLayoutChild1,
      @NonNull ChatImageFilterView imageChild1, @NonNull TextView message,
      @NonNull TextView messageChild1, @NonNull LinearLayout messageLayout,
      @NonNull LinearLayout messageLayout1, @NonNull TextView nameChild1,
      @NonNull NameLayoutBinding nameLayout, @NonNull LinearLayout nameLayoutChild1,
      @NonNull RelativeLayout postLayout, @NonNull TextView read, @NonNull TextView sizeChild1,
      @NonNull ImageView stickerChild1, @NonNull TextView titleChild1,
      @NonNull ItemUnsafeUrlBinding unsafeUrlLayout, @NonNull UrlsView urls,
      @NonNull ItemVoteOutlineBinding voteLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.child1 = child1;
    this.comment = comment;
    this.createTimeChild1 = createTimeChild1;
    this.divider1 = divider1;
    this.dividerLayout = dividerLayout;
    this.dummyView = dummyView;
    this.exclamation = exclamation;
    this.fileLayout = fileLayout;
    this.fileLayoutChild1 = fileLayoutChild1;
    this.imageChild1 = imageChild1;
    this.message = message;
    this.messageChild1 = messageChild1;
    this.messageLayout = messageLayout;
    this.messageLayout1 = messageLayout1;
    this.nameChild1 = nameChild1;
    this.nameLayout = nameLayout;
    this.nameLayoutChild1 = nameLayoutChild1;
    this.postLayout = postLayout;
    this.read = read;
    this.sizeChild1 = sizeChild1;
    this.stickerChild1 = stickerChild1;
    this.titleChild1 = titleChild1;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
    this.voteLayout = voteLayout;
  }

  /**
   * Narrows the ViewBinding return type to CardView, so callers need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root has no container to generate LayoutParams from, and
   * the view stays detached.
   */
  @NonNull
  public static ItemCardCommentsWithDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and, when attachToParent is true, adds the view
   * itself, so bind always receives the card rather than the parent. The parent is still handed to
   * the inflater so the root's layout params can be built from it. Passing attachToParent true
   * with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static ItemCardCommentsWithDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_comments_with_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in declaration order and stops at the first one that
   * is absent. For example, if comment is missing, avatar_layout and child1 are found, id is left
   * at R.id.comment, and the thrown message ends with that id's resource name. No instance is
   * created on failure.
   */
  @NonNull
  public static ItemCardCommentsWithDividerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported after the block.
    int id;
    // On a null lookup, break missingId exits this block and skips the return, landing on the
    // error path below.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // The found view becomes the root handed to the included layout's bind, and the resulting
      // nested binding is stored instead of the raw view.
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.child1;
      RelativeLayout child1 = ViewBindings.findChildViewById(rootView, id);
      if (child1 == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.create_time_child1;
      TextView createTimeChild1 = ViewBindings.findChildViewById(rootView, id);
      if (createTimeChild1 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_layout;
      LinearLayout dividerLayout = ViewBindings.findChildViewById(rootView, id);
      if (dividerLayout == null) {
        break missingId;
      }

      id = R.id.dummy_view;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.exclamation;
      ImageView exclamation = ViewBindings.findChildViewById(rootView, id);
      if (exclamation == null) {
        break missingId;
      }

      id = R.id.file_layout;
      View fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }
      ItemFileLayoutBinding binding_fileLayout = ItemFileLayoutBinding.bind(fileLayout);

      id = R.id.file_layout_child1;
      RelativeLayout fileLayoutChild1 = ViewBindings.findChildViewById(rootView, id);
      if (fileLayoutChild1 == null) {
        break missingId;
      }

      id = R.id.image_child1;
      ChatImageFilterView imageChild1 = ViewBindings.findChildViewById(rootView, id);
      if (imageChild1 == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_child1;
      TextView messageChild1 = ViewBindings.findChildViewById(rootView, id);
      if (messageChild1 == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.message_layout1;
      LinearLayout messageLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout1 == null) {
        break missingId;
      }

      id = R.id.name_child1;
      TextView nameChild1 = ViewBindings.findChildViewById(rootView, id);
      if (nameChild1 == null) {
        break missingId;
      }

      id = R.id.name_layout;
      View nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      // Built before name_layout_child1 and later ids are checked, so this nested binding may be
      // created and then discarded if a later lookup fails.
      NameLayoutBinding binding_nameLayout = NameLayoutBinding.bind(nameLayout);

      id = R.id.name_layout_child1;
      LinearLayout nameLayoutChild1 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayoutChild1 == null) {
        break missingId;
      }

      id = R.id.post_layout;
      RelativeLayout postLayout = ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.read;
      TextView read = ViewBindings.findChildViewById(rootView, id);
      if (read == null) {
        break missingId;
      }

      id = R.id.size_child1;
      TextView sizeChild1 = ViewBindings.findChildViewById(rootView, id);
      if (sizeChild1 == null) {
        break missingId;
      }

      id = R.id.sticker_child1;
      ImageView stickerChild1 = ViewBindings.findChildViewById(rootView, id);
      if (stickerChild1 == null) {
        break missingId;
      }

      id = R.id.title_child1;
      TextView titleChild1 = ViewBindings.findChildViewById(rootView, id);
      if (titleChild1 == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      ItemUnsafeUrlBinding binding_unsafeUrlLayout = ItemUnsafeUrlBinding.bind(unsafeUrlLayout);

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      id = R.id.vote_layout;
      View voteLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteLayout == null) {
        break missingId;
      }
      ItemVoteOutlineBinding binding_voteLayout = ItemVoteOutlineBinding.bind(voteLayout);

      // The root is cast to CardView only here, after every lookup has succeeded. A root of
      // another type throws ClassCastException rather than the missing-view exception.
      return new ItemCardCommentsWithDividerBinding((CardView) rootView, binding_avatarLayout,
          child1, comment, createTimeChild1, divider1, dividerLayout, dummyView, exclamation,
          binding_fileLayout, fileLayoutChild1, imageChild1, message, messageChild1, messageLayout,
          messageLayout1, nameChild1, binding_nameLayout, nameLayoutChild1, postLayout, read,
          sizeChild1, stickerChild1, titleChild1, binding_unsafeUrlLayout, urls, binding_voteLayout);
    }
    // Reached only through a break, with id holding the first absent view's id. getResourceName
    // turns it into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view, whichever lookup failed, surfaces as this same NullPointerException
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
