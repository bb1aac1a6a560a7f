/*
 * Wraps the item_channel_vote_choice layout, whose RelativeLayout root holds a name label inside
 * its own layout, a number label, a progress bar and a ranking icon. inflate creates the view tree
 * and passes its root to bind, which looks up each child by id in a fixed order and builds the
 * binding. bind can also be used on a view inflated elsewhere. All fields are final and are set
 * once by the private constructor.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemChannelVoteChoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView number;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView rankingIcon;

  @NonNull
  public final RelativeLayout voteLayout;

  private ItemChannelVoteChoiceBinding(@NonNull RelativeLayout rootView, @NonNull TextView name,
      @NonNull LinearLayout nameLayout, @NonNull TextView number, @NonNull ProgressBar progress,
      @NonNull ImageView rankingIcon, @NonNull RelativeLayout voteLayout) {
    this.rootView = rootView;
    this.name = name;
    this.nameLayout = nameLayout;
    this.number = number;
    this.progress = progress;
    this.rankingIcon = rankingIcon;
    this.voteLayout = voteLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelVoteChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The
   * one-argument overload avoids this case by passing null and false.
   */
  @NonNull
  public static ItemChannelVoteChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_channel_vote_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelVoteChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // tried. The error below therefore names the first missing view in this order: name,
    // name_layout, number, progress, ranking_icon.
    missingId: {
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

      id = R.id.ranking_icon;
      ImageView rankingIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankingIcon == null) {
        break missingId;
      }

      // voteLayout is not looked up but taken from the root cast to RelativeLayout, so voteLayout
      // and getRoot return the same view.
      RelativeLayout voteLayout = (RelativeLayout) rootView;

      return new ItemChannelVoteChoiceBinding((RelativeLayout) rootView, name, nameLayout, number,
          progress, rankingIcon, voteLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
