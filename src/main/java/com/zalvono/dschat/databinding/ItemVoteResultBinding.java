/*
 * Binds item_vote_result, a RelativeLayout row with ranking text and icon, name and number texts,
 * a ProgressBar, a RecyclerView and a user-more icon. Many of its ids match ItemVoteOptionBinding,
 * but this layout has no check box and adds the two ranking views. inflate builds the tree and
 * delegates to bind, which resolves eleven children in a fixed order. Any child not found ends the
 * lookup with a NullPointerException naming its resource. The root is also exposed as voteLayout,
 * so both references point at the same RelativeLayout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemVoteResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout checkLayout;

  /**
   * Here infoRootLayout is a RelativeLayout, while ItemVoteOptionBinding declares the same id as a
   * FrameLayout. Code handling both rows must not assume one type.
   */
  @NonNull
  public final RelativeLayout infoRootLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView number;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView ranking;

  @NonNull
  public final ImageView rankingIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView userMore;

  @NonNull
  public final LinearLayout usersLayout;

  @NonNull
  public final RelativeLayout voteLayout;

  private ItemVoteResultBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout checkLayout, @NonNull RelativeLayout infoRootLayout,
      @NonNull TextView name, @NonNull LinearLayout nameLayout, @NonNull TextView number,
      @NonNull ProgressBar progress, @NonNull TextView ranking, @NonNull ImageView rankingIcon,
      @NonNull RecyclerView recyclerView, @NonNull ImageView userMore,
      @NonNull LinearLayout usersLayout, @NonNull RelativeLayout voteLayout) {
    this.rootView = rootView;
    this.checkLayout = checkLayout;
    this.infoRootLayout = infoRootLayout;
    this.name = name;
    this.nameLayout = nameLayout;
    this.number = number;
    this.progress = progress;
    this.ranking = ranking;
    this.rankingIcon = rankingIcon;
    this.recyclerView = recyclerView;
    this.userMore = userMore;
    this.usersLayout = usersLayout;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoteResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no layout parameters until it
    // is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation. Attaching with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.item_vote_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoteResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a break out of this block leaves id on the first child
    // not found.
    missingId: {
      id = R.id.check_layout;
      FrameLayout checkLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.info_root_layout;
      // findChildViewById takes its type from the assignment, so a view under info_root_layout
      // that is not a RelativeLayout throws a ClassCastException here.
      RelativeLayout infoRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoRootLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // ranking is checked before ranking_icon, so when both are missing the message names
      // ranking.
      id = R.id.ranking;
      TextView ranking = ViewBindings.findChildViewById(rootView, id);
      if (ranking == null) {
        break missingId;
      }

      id = R.id.ranking_icon;
      ImageView rankingIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankingIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.user_more;
      ImageView userMore = ViewBindings.findChildViewById(rootView, id);
      if (userMore == null) {
        break missingId;
      }

      id = R.id.users_layout;
      LinearLayout usersLayout = ViewBindings.findChildViewById(rootView, id);
      if (usersLayout == null) {
        break missingId;
      }

      // voteLayout is the root cast to its declared type, not a child lookup, so it never triggers
      // the missing-view path.
      RelativeLayout voteLayout = (RelativeLayout) rootView;

      // Casting the root needs a RelativeLayout top element. Another root type fails with a
      // ClassCastException, not the missing-view message.
      return new ItemVoteResultBinding((RelativeLayout) rootView, checkLayout, infoRootLayout, name, nameLayout, number, progress, ranking, rankingIcon, recyclerView, userMore, usersLayout, voteLayout);
    }
    // Reached only after a break. getResourceName gives the package:type/entry name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
