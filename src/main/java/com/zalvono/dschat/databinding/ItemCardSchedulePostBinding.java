/*
 * Gives typed access to the children of the item_card_schedule_post layout, whose root is a
 * CardView. Both inflate overloads inflate that layout and pass the root to bind. bind resolves
 * eight ids in alphabetical order, wraps the avatar_layout and name_layout containers in nested
 * bindings, and fills the final fields through the private constructor. The first absent id stops
 * bind with a NullPointerException naming it, so callers get either a complete binding or an
 * exception.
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

public final class ItemCardSchedulePostBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView message;

  @NonNull
  public final View moreClick;

  @NonNull
  public final NameLayoutBinding nameLayout;

  @NonNull
  public final RelativeLayout postLayout;

  /**
   * Bound to the remind_at_layout id, the same id the reminder card uses, while the time text here
   * comes from schedule_on_time_text.
   */
  @NonNull
  public final LinearLayout remindAtLayout;

  @NonNull
  public final TextView scheduleOnTimeText;

  /**
   * Private, so every instance passes through bind's null checks.
   */
  private ItemCardSchedulePostBinding(@NonNull CardView rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull View divider, @NonNull TextView message,
      @NonNull View moreClick, @NonNull NameLayoutBinding nameLayout,
      @NonNull RelativeLayout postLayout, @NonNull LinearLayout remindAtLayout,
      @NonNull TextView scheduleOnTimeText) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.divider = divider;
    this.message = message;
    this.moreClick = moreClick;
    this.nameLayout = nameLayout;
    this.postLayout = postLayout;
    this.remindAtLayout = remindAtLayout;
    this.scheduleOnTimeText = scheduleOnTimeText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent: the root stays detached and gets no container layout params.
   */
  @NonNull
  public static ItemCardSchedulePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent calls addView on parent, so parent must then be non-null; the inflater
   * itself never attaches the root.
   */
  @NonNull
  public static ItemCardSchedulePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_schedule_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search below rootView only, and the root must be a CardView or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static ItemCardSchedulePostBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Example: a tree lacking both divider and schedule_on_time_text breaks at divider, so the
      // message names divider.
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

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
      // Built right after its container is found, before post_layout and the later ids are
      // checked.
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

      id = R.id.schedule_on_time_text;
      TextView scheduleOnTimeText = ViewBindings.findChildViewById(rootView, id);
      if (scheduleOnTimeText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new ItemCardSchedulePostBinding((CardView) rootView, binding_avatarLayout, divider,
          message, moreClick, binding_nameLayout, postLayout, remindAtLayout, scheduleOnTimeText);
    }
    // Turns the id of the first missing view into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
