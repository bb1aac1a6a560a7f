/*
 * Binds the fragment_emoji_pager layout to typed fields. inflate builds the view tree, then bind
 * looks up the radio group, its delete and recent controls, eight numbered radio buttons, a page
 * indicator, a pager and a sticker image beneath the root, and hands them all to the private
 * constructor. Every lookup must succeed, so a caller gets either an object with every field set
 * or an exception naming the first view that was not found. The fields are final, so an instance
 * stays tied to the single view tree it was built from.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalvono.dschat.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Holds direct references to the views of one inflated emoji pager layout, so callers read fields
 * instead of searching the tree again.
 */
public final class FragmentEmojiPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup emoji;

  @NonNull
  public final ImageView emojiDelete;

  @NonNull
  public final RadioButton emojiRecent;

  @NonNull
  public final RadioButton emojione1;

  @NonNull
  public final RadioButton emojione2;

  @NonNull
  public final RadioButton emojione3;

  @NonNull
  public final RadioButton emojione4;

  @NonNull
  public final RadioButton emojione5;

  @NonNull
  public final RadioButton emojione6;

  @NonNull
  public final RadioButton emojione7;

  @NonNull
  public final RadioButton emojione8;

  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView stickerImg;

  private FragmentEmojiPagerBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup emoji,
      @NonNull ImageView emojiDelete, @NonNull RadioButton emojiRecent,
      @NonNull RadioButton emojione1, @NonNull RadioButton emojione2,
      @NonNull RadioButton emojione3, @NonNull RadioButton emojione4,
      @NonNull RadioButton emojione5, @NonNull RadioButton emojione6,
      @NonNull RadioButton emojione7, @NonNull RadioButton emojione8,
      @NonNull CirclePageIndicator indicator, @NonNull ViewPager pager,
      @NonNull ImageView stickerImg) {
    this.rootView = rootView;
    this.emoji = emoji;
    this.emojiDelete = emojiDelete;
    this.emojiRecent = emojiRecent;
    this.emojione1 = emojione1;
    this.emojione2 = emojione2;
    this.emojione3 = emojione3;
    this.emojione4 = emojione4;
    this.emojione5 = emojione5;
    this.emojione6 = emojione6;
    this.emojione7 = emojione7;
    this.emojione8 = emojione8;
    this.indicator = indicator;
    this.pager = pager;
    this.stickerImg = stickerImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's own layout attributes have no container to resolve
   * against; use the three-argument overload when they matter.
   */
  @NonNull
  public static FragmentEmojiPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmojiPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always done by hand below, so the inflater returns the layout root rather than
    // the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.fragment_emoji_pager, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojiPagerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still
    // holding the ID that was just tried. The return inside the block runs only when all fourteen
    // lookups, from emoji through sticker_img, have succeeded.
    missingId: {
      id = R.id.emoji;
      RadioGroup emoji = ViewBindings.findChildViewById(rootView, id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.emoji_delete;
      ImageView emojiDelete = ViewBindings.findChildViewById(rootView, id);
      if (emojiDelete == null) {
        break missingId;
      }

      id = R.id.emoji_recent;
      RadioButton emojiRecent = ViewBindings.findChildViewById(rootView, id);
      if (emojiRecent == null) {
        break missingId;
      }

      id = R.id.emojione1;
      RadioButton emojione1 = ViewBindings.findChildViewById(rootView, id);
      if (emojione1 == null) {
        break missingId;
      }

      id = R.id.emojione2;
      RadioButton emojione2 = ViewBindings.findChildViewById(rootView, id);
      if (emojione2 == null) {
        break missingId;
      }

      id = R.id.emojione3;
      RadioButton emojione3 = ViewBindings.findChildViewById(rootView, id);
      if (emojione3 == null) {
        break missingId;
      }

      id = R.id.emojione4;
      RadioButton emojione4 = ViewBindings.findChildViewById(rootView, id);
      if (emojione4 == null) {
        break missingId;
      }

      id = R.id.emojione5;
      RadioButton emojione5 = ViewBindings.findChildViewById(rootView, id);
      if (emojione5 == null) {
        break missingId;
      }

      id = R.id.emojione6;
      RadioButton emojione6 = ViewBindings.findChildViewById(rootView, id);
      if (emojione6 == null) {
        break missingId;
      }

      id = R.id.emojione7;
      RadioButton emojione7 = ViewBindings.findChildViewById(rootView, id);
      if (emojione7 == null) {
        break missingId;
      }

      id = R.id.emojione8;
      RadioButton emojione8 = ViewBindings.findChildViewById(rootView, id);
      if (emojione8 == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sticker_img;
      ImageView stickerImg = ViewBindings.findChildViewById(rootView, id);
      if (stickerImg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view of another type passed to bind fails here with
      // a ClassCastException even when every child was found.
      return new FragmentEmojiPagerBinding((LinearLayout) rootView, emoji, emojiDelete,
          emojiRecent, emojione1, emojione2, emojione3, emojione4, emojione5, emojione6, emojione7,
          emojione8, indicator, pager, stickerImg);
    }
    // For example, if the layout lacks emojione3, the first four lookups pass and id is
    // R.id.emojione3, so the message ends with its full resource name in package:type/entry form,
    // such as com.zalvono.dschat:id/emojione3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
