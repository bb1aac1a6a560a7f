/*
 * Gives typed access to the children of the item_card_reminder layout, whose root is a CardView.
 * Either inflate overload inflates that layout and hands the root to bind. bind resolves eleven
 * ids in alphabetical order, turns the avatar, file, name and unsafe-url containers into nested
 * bindings, and stores the results in final fields through the private constructor. A view absent
 * from the tree stops bind with a NullPointerException naming the first absent id, so no partly
 * filled instance is returned.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ItemCardReminderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ItemFileLayoutBinding fileLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final View moreClick;

  /**
   * Unlike the post card, the name area here is a nested binding, so its children are reached
   * through nameLayout's own fields.
   */
  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final LinearLayout remindAtLayout;

  /**
   * Looked up by its own id anywhere below the root, not through remindAtLayout.
   */
  @NonNull
  public final TextView remindAtTimeText;

  @NonNull
  public final ItemUnsafeUrlBinding unsafeUrlLayout;

  @NonNull
  public final UrlsView urls;

  /**
   * Private: instances come only from bind, which has already checked all eleven looked-up views
   * for null.
   */
  private ItemCardReminderBinding(@NonNull CardView rootView, @NonNull ItemAvatarBinding avatarLayout,
      @NonNull View divider, @NonNull ItemFileLayoutBinding fileLayout, @NonNull TextView message,
      @NonNull View moreClick, @NonNull NameLayoutBinding nameLayout,
      @NonNull RelativeLayout postLayout, @NonNull LinearLayout remindAtLayout,
      @NonNull TextView remindAtTimeText, @NonNull ItemUnsafeUrlBinding unsafeUrlLayout,
      @NonNull UrlsView urls) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.divider = divider;
    this.fileLayout = fileLayout;
    this.message = message;
    this.moreClick = moreClick;
    this.nameLayout = nameLayout;
    this.postLayout = postLayout;
    this.remindAtLayout = remindAtLayout;
    this.remindAtTimeText = remindAtTimeText;
    this.unsafeUrlLayout = unsafeUrlLayout;
    this.urls = urls;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without container layout params.
   */
  @NonNull
  public static ItemCardReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root; addView runs only when attachToParent is true, so that case
   * requires a non-null parent. With a false flag, a given parent still shapes the root's layout
   * params.
   */
  @NonNull
  public static ItemCardReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only below rootView, and the root must be a CardView for the final cast
   * to succeed.
   */
  @NonNull
  public static ItemCardReminderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // When avatar_layout is missing, the break comes first, before any nested binding is built.
      // The error then names avatar_layout even if other ids are also absent.
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      // Created right after its container is found, so this nested bind runs even when a later
      // lookup in this method fails.
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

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
      ItemFileLayoutBinding binding_fileLayout = ItemFileLayoutBinding.bind(fileLayout);

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.more_click;
      View moreClick = ViewBindings.findChildViewById(rootView, id);
      if (moreClick == null) {
        break missingId;
      }

      id = R.id.name_layout;
      View nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      NameLayoutBinding binding_nameLayout = NameLayoutBinding.bind(nameLayout);

      id = R.id.post_layout;
      RelativeLayout postLayout = ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.remind_at_layout;
      LinearLayout remindAtLayout = ViewBindings.findChildViewById(rootView, id);
      if (remindAtLayout == null) {
        break missingId;
      }

      id = R.id.remind_at_time_text;
      TextView remindAtTimeText = ViewBindings.findChildViewById(rootView, id);
      if (remindAtTimeText == null) {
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

      // Reached only when all eleven lookups succeeded; nested bindings are passed in place of
      // their container views.
      return new ItemCardReminderBinding((CardView) rootView, binding_avatarLayout, divider,
          binding_fileLayout, message, moreClick, binding_nameLayout, postLayout, remindAtLayout,
          remindAtTimeText, binding_unsafeUrlLayout, urls);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
