/*
 * Gives typed access to an inflated item_post_vote layout. Its parts are a bookmark image, message
 * and comment texts with their layouts, a chips view, two Space views, and nested bindings for the
 * avatar, name and vote parts. inflate creates the tree and forwards its root to bind. bind
 * searches under the root in a fixed order and wraps each included layout as soon as it is found.
 * It builds the object only when all eleven lookups succeed, and otherwise throws with the
 * resource name of the first missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.ChipsView;

public final class ItemPostVoteBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. postLayout refers to this same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final Space bottom;

  @NonNull
  public final ChipsView chips;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final TextView message;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final Space spacer;

  /**
   * Nested binding over the included vote view, built by ItemChunkVoteBinding.bind from the child
   * found under the root.
   */
  @NonNull
  public final ItemChunkVoteBinding voteLayout;

  /**
   * Takes one argument per field, thirteen in all. bind supplies rootView and postLayout as the
   * same cast root.
   */
  private ItemPostVoteBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull ImageView bookmark, @NonNull Space bottom,
      @NonNull ChipsView chips, @NonNull TextView comment, @NonNull LinearLayout commentLayout,
      @NonNull LinearLayout layoutMessage, @NonNull TextView message,
      @NonNull NameLayout2Binding nameLayout2, @NonNull RelativeLayout postLayout,
      @NonNull Space spacer, @NonNull ItemChunkVoteBinding voteLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.bookmark = bookmark;
    this.bottom = bottom;
    this.chips = chips;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.layoutMessage = layoutMessage;
    this.message = message;
    this.nameLayout2 = nameLayout2;
    this.postLayout = postLayout;
    this.spacer = spacer;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostVoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so root is the vote item itself. The add to parent is done
    // afterwards, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_post_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostVoteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // For example, if comment and message are both absent, comment is checked first and is the id
    // reported, and message is never looked up.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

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

      id = R.id.layout_message;
      LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      // postLayout is not searched for, because the root has that role. The cast needs a
      // RelativeLayout root, or it throws ClassCastException.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.vote_layout;
      View voteLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteLayout == null) {
        break missingId;
      }
      // vote_layout is the last lookup, so wrapping it is the final step before the object is
      // built.
      ItemChunkVoteBinding binding_voteLayout = ItemChunkVoteBinding.bind(voteLayout);

      return new ItemPostVoteBinding((RelativeLayout) rootView, binding_avatarLayout, bookmark,
          bottom, chips, comment, commentLayout, layoutMessage, message, binding_nameLayout2,
          postLayout, spacer, binding_voteLayout);
    }
    // id is whatever the failing check stored, and its resource name becomes part of the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
