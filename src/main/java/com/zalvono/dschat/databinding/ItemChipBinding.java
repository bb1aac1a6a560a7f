/*
 * Holds the views of the item_chip layout: an emoji image in its own layout, a hashtag label and a
 * number label under a LinearLayout root. The inflate overloads build the view tree and defer to
 * bind, which can also be used on a root inflated elsewhere. bind fetches each child by id and
 * either returns a complete binding or throws; it never returns one that is partly filled.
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

public final class ItemChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emoji;

  @NonNull
  public final LinearLayout emojiLayout;

  @NonNull
  public final TextView hashtag;

  @NonNull
  public final TextView number;

  /**
   * Only bind calls this constructor, after every reference has been checked for null.
   */
  private ItemChipBinding(@NonNull LinearLayout rootView, @NonNull ImageView emoji,
      @NonNull LinearLayout emojiLayout, @NonNull TextView hashtag, @NonNull TextView number) {
    this.rootView = rootView;
    this.emoji = emoji;
    this.emojiLayout = emojiLayout;
    this.hashtag = hashtag;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups are checked in the order emoji, emoji_layout, hashtag, number. If hashtag
    // is missing, for example, id still holds R.id.hashtag when the block exits, and that name is
    // the one reported.
    missingId: {
      id = R.id.emoji;
      ImageView emoji = ViewBindings.findChildViewById(rootView, id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.emoji_layout;
      LinearLayout emojiLayout = ViewBindings.findChildViewById(rootView, id);
      if (emojiLayout == null) {
        break missingId;
      }

      id = R.id.hashtag;
      TextView hashtag = ViewBindings.findChildViewById(rootView, id);
      if (hashtag == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      return new ItemChipBinding((LinearLayout) rootView, emoji, emojiLayout, hashtag, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
