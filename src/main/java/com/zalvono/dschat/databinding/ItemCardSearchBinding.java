/*
 * Gives typed access to the children of the item_card_search layout, whose root is a LinearLayout
 * rather than a card. Both inflate overloads inflate that layout and pass the root to bind. bind
 * resolves eight ids in alphabetical order, wraps the file, name, unsafe-url and vote containers
 * in nested bindings, and fills the final fields through the private constructor. The first absent
 * id ends bind with a NullPointerException naming it.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemCardSearchBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * channel is the first id checked, so a tree missing it fails before any nested binding is
   * built.
   */
  @NonNull
  public final TextView channel;

  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final TextView message;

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
   * Private, so every instance passes through bind's null checks.
   */
  private ItemCardSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView channel,
      @NonNull ItemFileLayoutBinding fileLayout, @NonNull TextView message,
      @NonNull NameLayoutBinding nameLayout, @NonNull RelativeLayout postLayout,
      @NonNull ItemUnsafeUrlBinding unsafeUrlLayout, @NonNull UrlsView urls,
      @NonNull ItemVoteOutlineBinding voteLayout) {
    this.rootView = rootView;
    this.channel = channel;
    this.fileLayout = fileLayout;
    this.message = message;
    this.nameLayout = nameLayout;
    this.postLayout = postLayout;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root stays detached and gets no container layout params.
   */
  @NonNull
  public static ItemCardSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent calls addView on parent, so parent must then be non-null; the inflater
   * itself never attaches the root.
   */
  @NonNull
  public static ItemCardSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only below rootView; a root that is not a LinearLayout makes the final cast
   * throw.
   */
  @NonNull
  public static ItemCardSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.channel;
      TextView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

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

      id = R.id.name_layout;
      View nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      // Each nested bind runs as soon as its container is found. So with vote_layout absent, the
      // file, name and unsafe-url bindings have already been built when the exception is thrown.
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

      // Reached only after all eight lookups succeeded.
      return new ItemCardSearchBinding((LinearLayout) rootView, channel, binding_fileLayout,
          message, binding_nameLayout, postLayout, binding_unsafeUrlLayout, urls, binding_voteLayout);
    }
    // Turns the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
