/*
 * Binds the forwarded-post item layout to typed view references. Besides the avatar and name
 * sub-layouts, these cover the forwarded message text, the origin's name and creation-time text,
 * two nested LinearLayouts and a plain starter view. inflate builds the tree from the
 * item_post_forward layout and passes the root to bind. bind looks up each id in a fixed order and
 * stops at the first missing one, throwing a NullPointerException that names it. The
 * RelativeLayout root serves as both getRoot and postLayout.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class ItemPostForwardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemAvatarBinding avatarLayout;

  @NonNull
  public final Space bottom;

  @NonNull
  public final LinearLayout forwardLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final NameLayout2Binding nameLayout2;

  @NonNull
  public final TextView originCreateTime;

  @NonNull
  public final TextView originName;

  /**
   * Holds the root itself, cast in bind, so it is always the same object as rootView.
   */
  @NonNull
  public final RelativeLayout postLayout;

  @NonNull
  public final Space spacer;

  /**
   * Typed as plain View because bind asks only for a View under starter, so any widget type in the
   * layout satisfies it.
   */
  @NonNull
  public final View starter;

  @NonNull
  public final LinearLayout subLayout;

  private ItemPostForwardBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemAvatarBinding avatarLayout, @NonNull Space bottom,
      @NonNull LinearLayout forwardLayout, @NonNull TextView message,
      @NonNull NameLayout2Binding nameLayout2, @NonNull TextView originCreateTime,
      @NonNull TextView originName, @NonNull RelativeLayout postLayout, @NonNull Space spacer,
      @NonNull View starter, @NonNull LinearLayout subLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.bottom = bottom;
    this.forwardLayout = forwardLayout;
    this.message = message;
    this.nameLayout2 = nameLayout2;
    this.originCreateTime = originCreateTime;
    this.originName = originName;
    this.postLayout = postLayout;
    this.spacer = spacer;
    this.starter = starter;
    this.subLayout = subLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation, and addView runs separately when
    // attaching. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_post_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostForwardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every break leaves id holding the failed lookup. If origin_name is missing, for example, the
    // message names origin_name and the lookups for spacer, starter and sub_layout never run.
    missingId: {
      id = R.id.avatar_layout;
      View avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }
      ItemAvatarBinding binding_avatarLayout = ItemAvatarBinding.bind(avatarLayout);

      id = R.id.bottom;
      Space bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.forward_layout;
      LinearLayout forwardLayout = ViewBindings.findChildViewById(rootView, id);
      if (forwardLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name_layout2;
      View nameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout2 == null) {
        break missingId;
      }
      // The name container is only checked for presence here; NameLayout2Binding.bind handles the
      // views inside it.
      NameLayout2Binding binding_nameLayout2 = NameLayout2Binding.bind(nameLayout2);

      id = R.id.origin_create_time;
      TextView originCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (originCreateTime == null) {
        break missingId;
      }

      id = R.id.origin_name;
      TextView originName = ViewBindings.findChildViewById(rootView, id);
      if (originName == null) {
        break missingId;
      }

      // No lookup for postLayout: the root is the post container, and a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout postLayout = (RelativeLayout) rootView;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.starter;
      View starter = ViewBindings.findChildViewById(rootView, id);
      if (starter == null) {
        break missingId;
      }

      id = R.id.sub_layout;
      LinearLayout subLayout = ViewBindings.findChildViewById(rootView, id);
      if (subLayout == null) {
        break missingId;
      }

      return new ItemPostForwardBinding((RelativeLayout) rootView, binding_avatarLayout, bottom,
          forwardLayout, message, binding_nameLayout2, originCreateTime, originName, postLayout,
          spacer, starter, subLayout);
    }
    // Only a break reaches this line. The failed numeric id is turned into its resource name so
    // the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
