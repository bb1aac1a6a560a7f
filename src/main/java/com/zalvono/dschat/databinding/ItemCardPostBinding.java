/*
 * Holds typed references to the views of the item_card_post layout, whose root is a CardView, so
 * callers reach each child without doing their own lookups. Both inflate overloads end in bind.
 * bind looks up fourteen child ids in a fixed order, wraps the file_layout, unsafe_url_layout and
 * vote_layout containers in their own binding classes, and passes everything to the private
 * constructor. Every field is final and set once there, so a returned instance has all references
 * filled. A missing view instead ends bind with a NullPointerException that names that id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public final class ItemCardPostBinding implements ViewBinding {
  /**
   * The view that bind received, cast to CardView; getRoot hands back this same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final View divider;

  /**
   * Wraps the file_layout container in its own binding, so that layout's children are reached as
   * fileLayout's fields rather than through this class.
   */
  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView more;

  @NonNull
  public final View moreClick;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  @NonNull
  public final ItemVoteOutlineBinding voteLayout;

  /**
   * Private so that instances come only from bind, after every argument has been found non-null.
   */
  private ItemCardPostBinding(@NonNull CardView rootView, @NonNull TextView comment,
      @NonNull TextView createTime, @NonNull View divider, @NonNull ItemFileLayoutBinding fileLayout,
      @NonNull TextView message, @NonNull ImageView more, @NonNull View moreClick,
      @NonNull TextView name, @NonNull LinearLayout nameLayout, @NonNull ImageView pinIcon,
      @NonNull RelativeLayout postLayout, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull UrlsView urls, @NonNull ItemVoteOutlineBinding voteLayout) {
    this.rootView = rootView;
    this.comment = comment;
    this.createTime = createTime;
    this.divider = divider;
    this.fileLayout = fileLayout;
    this.message = message;
    this.more = more;
    this.moreClick = moreClick;
    this.name = name;
    this.nameLayout = nameLayout;
    this.pinIcon = pinIcon;
    this.postLayout = postLayout;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
    this.voteLayout = voteLayout;
  }

  /**
   * Narrows the ViewBinding return type to CardView so callers need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ItemCardPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params during inflation, but the inflater never
   * attaches the root. addView does that only when attachToParent is true, so a true flag needs a
   * non-null parent.
   */
  @NonNull
  public static ItemCardPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws only once the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Accepts any already inflated tree. Each lookup searches the views below rootView, and the root
   * must be a CardView or the final cast fails.
   */
  @NonNull
  public static ItemCardPostBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in alphabetical order, so the error names the first absent one: with
      // message and urls both missing, the break leaves id at R.id.message.
      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.file_layout;
      View fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its container is found, so its bind runs before the
      // remaining ids are checked.
      ItemFileLayoutBinding binding_fileLayout = ItemFileLayoutBinding.bind(fileLayout);

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.more_click;
      View moreClick = ViewBindings.findChildViewById(rootView, id);
      if (moreClick == null) {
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

      id = R.id.pin_icon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.post_layout;
      RelativeLayout postLayout = ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.unsafe_url_layout;
      View unsafeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (unsafeUrlLayout == null) {
        break missingId;
      }
      ItemUnsafeUrlBinding binding_unsafeUrlLayout = ItemUnsafeUrlBinding.bind(unsafeUrlLayout);

      id = R.id.urls;
      UrlsView urls = ViewBindings.findChildViewById(rootView, id);
      if (urls == null) {
        break missingId;
      }

      id = R.id.vote_layout;
      View voteLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteLayout == null) {
        break missingId;
      }
      ItemVoteOutlineBinding binding_voteLayout = ItemVoteOutlineBinding.bind(voteLayout);

      // Reached only after all fourteen lookups returned views.
      return new ItemCardPostBinding((CardView) rootView, comment, createTime, divider,
          binding_fileLayout, message, more, moreClick, name, nameLayout, pinIcon, postLayout,
          binding_unsafeUrlLayout, urls, binding_voteLayout);
    }
    // Converts the numeric id left by the break into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
