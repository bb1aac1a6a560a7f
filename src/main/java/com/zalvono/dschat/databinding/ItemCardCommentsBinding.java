/*
 * Wraps the item_card_comments layout, a CardView holding a post with its message, files, URLs and
 * votes, plus a second block of views whose ids end in child1 for one nested entry with its name,
 * time, text, image, sticker and file details. Both inflate overloads end in bind, which resolves
 * every child once under the root, wraps each included sub-layout in that layout's own binding,
 * and builds the instance only if every lookup succeeds. The resulting fields are fixed for the
 * life of the binding, so callers populate the card through them instead of searching the tree
 * again. Any missing child aborts binding with an exception naming its id.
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

public final class ItemCardCommentsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  /**
   * Container for the views whose ids end in child1; those views are looked up from the card root
   * like the rest, not from this layout.
   */
  @NonNull
  public final RelativeLayout child1;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView createTimeChild1;

  /**
   * Plain View fields such as divider1 and dummyView accept any view type carrying the id.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View dummyView;

  @NonNull
  public final ImageView exclamation;

  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final RelativeLayout fileLayoutChild1;

  /**
   * Typed as ChatImageFilterView, so the image_child1 element must be that class for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final ChatImageFilterView imageChild1;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageChild1;

  /**
   * messageLayout and messageLayout1 are separate LinearLayouts bound from the message_layout and
   * message_layout1 ids.
   */
  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout messageLayout1;

  @NonNull
  public final TextView nameChild1;

  /**
   * Nested binding for the included name layout; nameChild1 and nameLayoutChild1 are looked up
   * separately from the child1 block.
   */
  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final LinearLayout nameLayoutChild1;

  @NonNull
  public final RelativeLayout postLayout;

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
   * Private, so the only way to an instance is bind, which supplies every argument non-null.
   */
  private ItemCardCommentsBinding(@NonNull CardView rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull RelativeLayout child1,
      @NonNull TextView comment, @NonNull TextView createTimeChild1, @NonNull View divider1,
      @NonNull View dummyView, @NonNull ImageView exclamation,
      @NonNull ItemFileLayoutBinding fileLayout, @NonNull RelativeLayout fileLayoutChild1,
      @NonNull ChatImageFilterView imageChild1, @NonNull TextView message,
      @NonNull TextView messageChild1, @NonNull LinearLayout messageLayout,
      @NonNull LinearLayout messageLayout1, @NonNull TextView nameChild1,
      @NonNull NameLayoutBinding nameLayout, @NonNull LinearLayout nameLayoutChild1,
      @NonNull RelativeLayout postLayout, @NonNull TextView sizeChild1,
      @NonNull ImageView stickerChild1, @NonNull TextView titleChild1,
      @NonNull ItemUnsafeUrlBinding unsafeUrlLayout, @NonNull UrlsView urls,
      @NonNull ItemVoteOutlineBinding voteLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.child1 = child1;
    this.comment = comment;
    this.createTimeChild1 = createTimeChild1;
    this.divider1 = divider1;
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
    this.sizeChild1 = sizeChild1;
    this.stickerChild1 = stickerChild1;
    this.titleChild1 = titleChild1;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied until a container adds the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve the root's layout attributes; attaching is done below by
    // hand, so attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_card_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardCommentsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.avatar_layout;
      // Lookups run in a fixed order and stop at the first absent child, so if both comment and
      // urls were missing only comment would be reported.
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // The included layout is bound immediately, resolving its own children before the lookups
      // that follow.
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
      // fileLayout (an include wrapped in a binding) and fileLayoutChild1 (a RelativeLayout used
      // directly) are separate children, both required.
      ItemFileLayoutBinding binding_fileLayout = ItemFileLayoutBinding.bind(fileLayout);

      id = R.id.file_layout_child1;
      RelativeLayout fileLayoutChild1 = ViewBindings.findChildViewById(rootView, id);
      if (fileLayoutChild1 == null) {
        break missingId;
      }

      id = R.id.image_child1;
      // The found view is assigned to ChatImageFilterView with no null-only check on its type, so
      // a view of another class under this id fails at this assignment.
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
      // As with the other includes, the binding replaces the raw view; the name_layout view itself
      // is not kept as a field.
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
      // The unsafe-URL include gets its own binding, exposed as unsafeUrlLayout.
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

      // The root is cast to CardView only after all lookups pass, so a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new ItemCardCommentsBinding((CardView) rootView, binding_avatarLayout, child1, comment,
          createTimeChild1, divider1, dummyView, exclamation, binding_fileLayout, fileLayoutChild1,
          imageChild1, message, messageChild1, messageLayout, messageLayout1, nameChild1,
          binding_nameLayout, nameLayoutChild1, postLayout, sizeChild1, stickerChild1, titleChild1,
          binding_unsafeUrlLayout, urls, binding_voteLayout);
    }
    // Reached only by a break; id is the last value assigned, e.g. a missing sticker_child1 leaves
    // R.id.sticker_child1, which getResourceName turns into the readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
