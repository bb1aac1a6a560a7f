/*
 * Binds the item_chatbot layout, whose root is a CheckableRelativeLayout holding an avatar image
 * and an initial label in an avatar frame, name and description labels, and an info icon with its
 * layout. Instances come from inflate, which inflates the layout and delegates to bind, or from
 * bind on an existing root. bind resolves eight children by id and checks each one for null. It
 * casts the root twice, once as rootView and once as userLayout, so both fields point to the same
 * view.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

public final class ItemChatbotBinding implements ViewBinding {
  @NonNull
  private final CheckableRelativeLayout rootView;

  @NonNull
  public final ChatImageFilterView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView info;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView initial;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final CheckableRelativeLayout userLayout;

  private ItemChatbotBinding(@NonNull CheckableRelativeLayout rootView,
      @NonNull ChatImageFilterView avatar, @NonNull FrameLayout avatarLayout,
      @NonNull TextView desc, @NonNull ImageView info, @NonNull LinearLayout infoLayout,
      @NonNull TextView initial, @NonNull TextView name, @NonNull LinearLayout nameLayout,
      @NonNull CheckableRelativeLayout userLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.desc = desc;
    this.info = info;
    this.infoLayout = infoLayout;
    this.initial = initial;
    this.name = name;
    this.nameLayout = nameLayout;
    this.userLayout = userLayout;
  }

  @Override
  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatbotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatbotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chatbot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatbotBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in alphabetical id order. The first null leaves id set to that view's id and
    // jumps past the return.
    missingId: {
      id = R.id.avatar;
      // findChildViewById is generic, so the cast to ChatImageFilterView happens at this
      // assignment. A view with this id of another class fails with ClassCastException rather than
      // giving a null result.
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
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

      CheckableRelativeLayout userLayout = (CheckableRelativeLayout) rootView;

      return new ItemChatbotBinding((CheckableRelativeLayout) rootView, avatar, avatarLayout, desc,
          info, infoLayout, initial, name, nameLayout, userLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, for example
    // com.zalvono.dschat:id/desc if the desc lookup failed, and that name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
