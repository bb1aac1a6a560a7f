/*
 * Binds item_vote_option, a LinearLayout row with a check box, name and number texts, a
 * ProgressBar, a RecyclerView and a user-more icon inside several nested layouts. inflate builds
 * the tree and delegates to bind. bind resolves ten children in a fixed order and stops at the
 * first absent one with a NullPointerException that names it. The root is also exposed as
 * voteLayout, so callers can use either reference for the row container. Every field is final and
 * set once, in the private constructor.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemVoteOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout checkLayout;

  @NonNull
  public final FrameLayout infoRootLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView number;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView userMore;

  @NonNull
  public final LinearLayout usersLayout;

  @NonNull
  public final LinearLayout voteLayout;

  private ItemVoteOptionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull FrameLayout checkLayout, @NonNull FrameLayout infoRootLayout,
      @NonNull TextView name, @NonNull LinearLayout nameLayout, @NonNull TextView number,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull ImageView userMore, @NonNull LinearLayout usersLayout,
      @NonNull LinearLayout voteLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkLayout = checkLayout;
    this.infoRootLayout = infoRootLayout;
    this.name = name;
    this.nameLayout = nameLayout;
    this.number = number;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.userMore = userMore;
    this.usersLayout = usersLayout;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoteOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout parameters
    // until it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoteOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout parameters. Attaching happens after
    // inflation and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_vote_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoteOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id and then looks up the view. A null result breaks out of the block, leaving
    // id on the failed lookup.
    missingId: {
      // Lookup order decides which id is reported when several are missing. If both progress and
      // users_layout are absent, the message names progress, because it is checked first.
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_layout;
      FrameLayout checkLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.info_root_layout;
      FrameLayout infoRootLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.recycler_view;
      // findChildViewById infers its type from the variable, so a view of another class under this
      // id fails with a ClassCastException at this assignment.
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

      // No lookup is needed for voteLayout because it is the root, which is why it sits outside
      // the null checks.
      LinearLayout voteLayout = (LinearLayout) rootView;

      // Casting the root requires a LinearLayout top element. Any other root type throws a
      // ClassCastException instead of the missing-view message.
      return new ItemVoteOptionBinding((LinearLayout) rootView, checkBox, checkLayout, infoRootLayout, name, nameLayout, number, progress, recyclerView, userMore, usersLayout, voteLayout);
    }
    // Reached only through a break, when id holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
