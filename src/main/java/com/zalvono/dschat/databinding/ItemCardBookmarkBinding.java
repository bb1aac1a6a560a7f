/*
 * Wraps the item_card_bookmark layout, whose root is a CardView, exposing its message text,
 * more-click view, post layout, URL view and several included sub-layouts through typed fields.
 * Both inflate overloads end in bind, which looks up each child once under the root and hands each
 * included sub-layout's root to that layout's own binding, so callers use nested bindings such as
 * avatarLayout rather than raw views. A failed lookup stops binding and raises an exception naming
 * the missing id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemCardBookmarkBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the nested binding built from the avatar_layout child, not that view itself.
   */
  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final TextView message;

  /**
   * Typed as a plain View, so any view type with the more_click id satisfies the lookup.
   */
  @NonNull
  public final View moreClick;

  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  @NonNull
  public final ItemVoteOutlineBinding voteLayout;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ItemCardBookmarkBinding(@NonNull CardView rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull ItemFileLayoutBinding fileLayout,
      @NonNull TextView message, @NonNull View moreClick, @NonNull NameLayoutBinding nameLayout,
      @NonNull RelativeLayout postLayout, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull UrlsView urls, @NonNull ItemVoteOutlineBinding voteLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.fileLayout = fileLayout;
    this.message = message;
    this.moreClick = moreClick;
    this.nameLayout = nameLayout;
    this.postLayout = postLayout;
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
  public static ItemCardBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve the root's layout attributes; attaching happens by hand, so
    // attachToParent true needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_card_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBookmarkBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.avatar_layout;
      // Lookups run in a fixed order and stop at the first absent child, so when several are
      // missing only the earliest in this order is reported.
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // The include's root is bound right away, so its own children are resolved before the
      // remaining lookups run.
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.file_layout;
      View fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }
      ItemFileLayoutBinding binding_fileLayout = ItemFileLayoutBinding.bind(fileLayout);

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.more_click;
      View moreClick = ViewBindings.findChildViewById(rootView, id);
      if (moreClick == null) {
        break missingId;
      }

      id = R.id.name_layout;
      View nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      NameLayoutBinding binding_nameLayout = NameLayoutBinding.bind(nameLayout);

      id = R.id.post_layout;
      RelativeLayout postLayout = ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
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

      // The root is cast to CardView only after all lookups succeed, so a root of another type
      // throws ClassCastException here rather than the missing-view exception.
      return new ItemCardBookmarkBinding((CardView) rootView, binding_avatarLayout,
          binding_fileLayout, message, moreClick, binding_nameLayout, postLayout,
          binding_unsafeUrlLayout, urls, binding_voteLayout);
    }
    // Reached only through a break; id is the last one assigned, e.g. urls missing leaves
    // R.id.urls, and getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
