/*
 * Binds the sticker-pager layout under a LinearLayout root. It holds an emoji ImageView, a
 * CirclePageIndicator, a ViewPager, a RadioGroup, and four RadioButtons (sticker1, sticker2,
 * sticker3, sticker_recent). inflate builds the tree from R.layout.fragment_sticker_pager and
 * always finishes in bind. bind resolves the eight views by id in a fixed order and returns the
 * binding only when every one is present.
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

public final class FragmentStickerPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emojiImg;

  /**
   * Widget from the viewpagerindicator library; a plain View under R.id.indicator would throw
   * ClassCastException in bind.
   */
  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final ViewPager pager;

  /**
   * Each RadioButton field is fetched from the root by its own id, not through this group, so the
   * binding holds the group and the buttons separately.
   */
  @NonNull
  public final RadioGroup sticker;

  @NonNull
  public final RadioButton sticker1;

  @NonNull
  public final RadioButton sticker2;

  @NonNull
  public final RadioButton sticker3;

  @NonNull
  public final RadioButton stickerRecent;

  /**
   * Private; only bind constructs instances, after all eight lookups have returned non-null.
   */
  private FragmentStickerPagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView emojiImg,
      @NonNull CirclePageIndicator indicator, @NonNull ViewPager pager,
      @NonNull RadioGroup sticker, @NonNull RadioButton sticker1, @NonNull RadioButton sticker2,
      @NonNull RadioButton sticker3, @NonNull RadioButton stickerRecent) {
    this.rootView = rootView;
    this.emojiImg = emojiImg;
    this.indicator = indicator;
    this.pager = pager;
    this.sticker = sticker;
    this.sticker1 = sticker1;
    this.sticker2 = sticker2;
    this.sticker3 = sticker3;
    this.stickerRecent = stickerRecent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root rather than the parent.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookup order is emoji_img, indicator, pager, sticker, sticker1, sticker2, sticker3,
      // sticker_recent. The first absent id is kept in id and reported.
      id = R.id.emoji_img;
      ImageView emojiImg = ViewBindings.findChildViewById(rootView, id);
      if (emojiImg == null) {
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

      id = R.id.sticker;
      RadioGroup sticker = ViewBindings.findChildViewById(rootView, id);
      if (sticker == null) {
        break missingId;
      }

      id = R.id.sticker1;
      RadioButton sticker1 = ViewBindings.findChildViewById(rootView, id);
      if (sticker1 == null) {
        break missingId;
      }

      id = R.id.sticker2;
      RadioButton sticker2 = ViewBindings.findChildViewById(rootView, id);
      if (sticker2 == null) {
        break missingId;
      }

      id = R.id.sticker3;
      RadioButton sticker3 = ViewBindings.findChildViewById(rootView, id);
      if (sticker3 == null) {
        break missingId;
      }

      // Last check; if only sticker_recent is missing, all earlier lookups succeed and the message
      // names sticker_recent.
      id = R.id.sticker_recent;
      RadioButton stickerRecent = ViewBindings.findChildViewById(rootView, id);
      if (stickerRecent == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new FragmentStickerPagerBinding((LinearLayout) rootView, emojiImg, indicator, pager,
          sticker, sticker1, sticker2, sticker3, stickerRecent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
