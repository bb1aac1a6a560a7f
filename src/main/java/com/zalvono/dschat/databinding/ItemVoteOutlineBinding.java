/*
 * Binds item_vote_outline, a LinearLayout header with a title, a description and an icon. inflate
 * builds the tree and passes the root to bind. bind resolves the three children in order and
 * throws a NullPointerException naming the first one absent. Unlike the other vote item bindings,
 * no field here aliases the root, so the container is reached only through getRoot().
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemVoteOutlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView voteDescription;

  @NonNull
  public final ImageView voteIcon;

  @NonNull
  public final TextView voteTitle;

  private ItemVoteOutlineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView voteDescription, @NonNull ImageView voteIcon, @NonNull TextView voteTitle) {
    this.rootView = rootView;
    this.voteDescription = voteDescription;
    this.voteIcon = voteIcon;
    this.voteTitle = voteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoteOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so no layout parameters are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoteOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView does it, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_vote_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoteOutlineBinding bind(@NonNull View rootView) {
    int id;
    // A break here keeps id pointing at the failed lookup. For example, if vote_description and
    // vote_icon exist but vote_title does not, the message names vote_title.
    missingId: {
      id = R.id.vote_description;
      TextView voteDescription = ViewBindings.findChildViewById(rootView, id);
      if (voteDescription == null) {
        break missingId;
      }

      id = R.id.vote_icon;
      ImageView voteIcon = ViewBindings.findChildViewById(rootView, id);
      if (voteIcon == null) {
        break missingId;
      }

      id = R.id.vote_title;
      TextView voteTitle = ViewBindings.findChildViewById(rootView, id);
      if (voteTitle == null) {
        break missingId;
      }

      // The unchecked cast fails with a ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new ItemVoteOutlineBinding((LinearLayout) rootView, voteDescription, voteIcon,
          voteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
