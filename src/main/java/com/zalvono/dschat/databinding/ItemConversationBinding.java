/*
 * Binds the item_conversation row layout, exposing an avatar image inside its frame, a check box,
 * initial, name and number texts, a type icon and a split line as typed fields. inflate creates
 * the LinearLayout tree and passes it to bind. bind resolves the eight children one by one and
 * either returns a fully populated binding or throws naming the missing id. rootLayout refers to
 * the same view as the root.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom image view type from the app's model package; here it is only looked up and stored.
   */
  @NonNull
  public final ChatImageFilterView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView initial;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  /**
   * Aliases the root view, so layout changes made through it affect the whole row.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View splitLine;

  @NonNull
  public final ImageView type;

  private ItemConversationBinding(@NonNull LinearLayout rootView,
      @NonNull ChatImageFilterView avatar, @NonNull FrameLayout avatarLayout,
      @NonNull CheckBox check, @NonNull TextView initial, @NonNull TextView name,
      @NonNull TextView number, @NonNull LinearLayout rootLayout, @NonNull View splitLine,
      @NonNull ImageView type) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.check = check;
    this.initial = initial;
    this.name = name;
    this.number = number;
    this.rootLayout = rootLayout;
    this.splitLine = splitLine;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching, while the parent still provides layout params.
    // Attaching is done by hand below and fails with NullPointerException if attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each failed lookup breaks out with id set to that view, so the first missing view in this
    // order is the one reported.
    missingId: {
      id = R.id.avatar;
      ChatImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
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

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The root is reused by cast rather than searched for, because the search covers only
      // descendants of rootView.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.type;
      ImageView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ItemConversationBinding((LinearLayout) rootView, avatar, avatarLayout, check,
          initial, name, number, rootLayout, splitLine, type);
    }
    // Converts the numeric id of the missing view into its resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
