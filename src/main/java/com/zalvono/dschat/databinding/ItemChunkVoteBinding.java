/*
 * Binds the item_chunk_vote layout, a LinearLayout root holding vote title, info and deletion
 * texts, a RecyclerView, a more icon and text, a starter view and an inner vote_part layout.
 * inflate produces the tree and feeds it to bind. bind looks up the nine children in a fixed order
 * and stops at the first absent one. The returned object therefore exposes every child as a
 * non-null field, with voteRootLayout being the root itself.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemChunkVoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView moreOptions;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View starter;

  @NonNull
  public final TextView vote;

  @NonNull
  public final TextView voteInfo;

  @NonNull
  public final TextView voteIsDeleted;

  @NonNull
  public final LinearLayout votePart;

  /**
   * Same object as the root returned by getRoot; it is not a separate child view.
   */
  @NonNull
  public final LinearLayout voteRootLayout;

  @NonNull
  public final TextView voteTitle;

  private ItemChunkVoteBinding(@NonNull LinearLayout rootView, @NonNull ImageView more,
      @NonNull TextView moreOptions, @NonNull RecyclerView recyclerView, @NonNull View starter,
      @NonNull TextView vote, @NonNull TextView voteInfo, @NonNull TextView voteIsDeleted,
      @NonNull LinearLayout votePart, @NonNull LinearLayout voteRootLayout,
      @NonNull TextView voteTitle) {
    this.rootView = rootView;
    this.more = more;
    this.moreOptions = moreOptions;
    this.recyclerView = recyclerView;
    this.starter = starter;
    this.vote = vote;
    this.voteInfo = voteInfo;
    this.voteIsDeleted = voteIsDeleted;
    this.votePart = votePart;
    this.voteRootLayout = voteRootLayout;
    this.voteTitle = voteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChunkVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChunkVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-appropriate layout params.
    // Attaching, when requested, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chunk_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChunkVoteBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in the order written, so when several views are missing the error names the
    // first one. For example, a layout lacking both more_options and vote_title reports
    // more_options.
    missingId: {
      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.more_options;
      TextView moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      id = R.id.vote;
      TextView vote = ViewBindings.findChildViewById(rootView, id);
      if (vote == null) {
        break missingId;
      }

      id = R.id.vote_info;
      TextView voteInfo = ViewBindings.findChildViewById(rootView, id);
      if (voteInfo == null) {
        break missingId;
      }

      id = R.id.vote_is_deleted;
      TextView voteIsDeleted = ViewBindings.findChildViewById(rootView, id);
      if (voteIsDeleted == null) {
        break missingId;
      }

      id = R.id.vote_part;
      LinearLayout votePart = ViewBindings.findChildViewById(rootView, id);
      if (votePart == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, since findChildViewById searches the
      // root's descendants and would not return the root itself. id is not updated because this
      // step cannot report a missing view.
      LinearLayout voteRootLayout = (LinearLayout) rootView;

      id = R.id.vote_title;
      TextView voteTitle = ViewBindings.findChildViewById(rootView, id);
      if (voteTitle == null) {
        break missingId;
      }

      return new ItemChunkVoteBinding((LinearLayout) rootView, more, moreOptions, recyclerView,
          starter, vote, voteInfo, voteIsDeleted, votePart, voteRootLayout, voteTitle);
    }
    // id holds whichever lookup failed, and getResourceName gives its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
