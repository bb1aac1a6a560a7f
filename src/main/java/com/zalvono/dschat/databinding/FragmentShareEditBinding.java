/*
 * Binds the sixteen views of the share-edit layout under a RelativeLayout root. These are the
 * channel text and chooser, divider, message field, the og_* group, share_to, the thumb_* group,
 * title and toolbar. inflate turns R.layout.fragment_share_edit into a view tree and hands the
 * root to bind. bind fetches every view by id in a fixed sequence and constructs the binding only
 * when none is missing.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;

public final class FragmentShareEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView channel;

  @NonNull
  public final ImageView chooseChannel;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Project widget type; a view of another class under R.id.message would fail with
   * ClassCastException where bind assigns it.
   */
  @NonNull
  public final MsgMultiAutoCompleteTextView message;

  @NonNull
  public final ImageView ogImage;

  @NonNull
  public final RelativeLayout ogLayout;

  @NonNull
  public final TextView ogTitle;

  @NonNull
  public final TextView ogUrl;

  @NonNull
  public final LinearLayout shareTo;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final ImageView thumb1;

  @NonNull
  public final ImageView thumb2;

  @NonNull
  public final TextView thumbDesc;

  @NonNull
  public final RelativeLayout thumbLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private FragmentShareEditBinding(@NonNull RelativeLayout rootView, @NonNull TextView channel,
      @NonNull ImageView chooseChannel, @NonNull View divider,
      @NonNull MsgMultiAutoCompleteTextView message, @NonNull ImageView ogImage,
      @NonNull RelativeLayout ogLayout, @NonNull TextView ogTitle, @NonNull TextView ogUrl,
      @NonNull LinearLayout shareTo, @NonNull ImageView thumb, @NonNull ImageView thumb1,
      @NonNull ImageView thumb2, @NonNull TextView thumbDesc, @NonNull RelativeLayout thumbLayout,
      @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.channel = channel;
    this.chooseChannel = chooseChannel;
    this.divider = divider;
    this.message = message;
    this.ogImage = ogImage;
    this.ogLayout = ogLayout;
    this.ogTitle = ogTitle;
    this.ogUrl = ogUrl;
    this.shareTo = shareTo;
    this.thumb = thumb;
    this.thumb1 = thumb1;
    this.thumb2 = thumb2;
    this.thumbDesc = thumbDesc;
    this.thumbLayout = thumbLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller places getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the RelativeLayout root, not the parent. If
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_share_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Sixteen lookups follow in this order. If og_title is absent, the break fires there and the
      // lookups from og_url through toolbar never run.
      id = R.id.channel;
      TextView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

      id = R.id.choose_channel;
      ImageView chooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (chooseChannel == null) {
        break missingId;
      }

      id = R.id.divider;
      // findChildViewById returns a generic type, so assigning to View accepts whatever kind of
      // view carries this id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.message;
      // The generic return is an unchecked cast, so a type mismatch surfaces as ClassCastException
      // on this assignment rather than inside the lookup.
      MsgMultiAutoCompleteTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.og_image;
      ImageView ogImage = ViewBindings.findChildViewById(rootView, id);
      if (ogImage == null) {
        break missingId;
      }

      id = R.id.og_layout;
      RelativeLayout ogLayout = ViewBindings.findChildViewById(rootView, id);
      if (ogLayout == null) {
        break missingId;
      }

      id = R.id.og_title;
      TextView ogTitle = ViewBindings.findChildViewById(rootView, id);
      if (ogTitle == null) {
        break missingId;
      }

      id = R.id.og_url;
      TextView ogUrl = ViewBindings.findChildViewById(rootView, id);
      if (ogUrl == null) {
        break missingId;
      }

      id = R.id.share_to;
      LinearLayout shareTo = ViewBindings.findChildViewById(rootView, id);
      if (shareTo == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumb1;
      ImageView thumb1 = ViewBindings.findChildViewById(rootView, id);
      if (thumb1 == null) {
        break missingId;
      }

      id = R.id.thumb2;
      ImageView thumb2 = ViewBindings.findChildViewById(rootView, id);
      if (thumb2 == null) {
        break missingId;
      }

      id = R.id.thumb_desc;
      TextView thumbDesc = ViewBindings.findChildViewById(rootView, id);
      if (thumbDesc == null) {
        break missingId;
      }

      id = R.id.thumb_layout;
      RelativeLayout thumbLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reachable after all sixteen checks pass; the cast requires the root to be a
      // RelativeLayout.
      return new FragmentShareEditBinding((RelativeLayout) rootView, channel, chooseChannel,
          divider, message, ogImage, ogLayout, ogTitle, ogUrl, shareTo, thumb, thumb1, thumb2,
          thumbDesc, thumbLayout, title, toolbar);
    }
    // getResourceName gives the package-qualified name, e.g. com.zalvono.dschat:id/toolbar, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in NullPointerException carrying the resource name, not in a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
