/*
 * Binds the post-editing layout: a LinearLayout root with a toolbar, a message input of type
 * MsgMultiAutoCompleteTextView, a KeyboardImageView, a ToggleImageView, a plain View named
 * chipBorder and a FrameLayout container. Both inflate methods load fragment_edit_post and call
 * bind, which requires all six ids, stores them once through the private constructor and otherwise
 * throws naming the first id that could not be found.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

public final class FragmentEditPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a bare View, so any subclass behaviour of the actual view is reachable only
   * through a cast.
   */
  @NonNull
  public final View chipBorder;

  @NonNull
  public final KeyboardImageView keyboard;

  @NonNull
  public final MsgMultiAutoCompleteTextView message;

  @NonNull
  public final ToggleImageView sticker;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout widgetContainer;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * bind's null check.
   */
  private FragmentEditPostBinding(@NonNull LinearLayout rootView, @NonNull View chipBorder,
      @NonNull KeyboardImageView keyboard, @NonNull MsgMultiAutoCompleteTextView message,
      @NonNull ToggleImageView sticker, @NonNull Toolbar toolbar,
      @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.chipBorder = chipBorder;
    this.keyboard = keyboard;
    this.message = message;
    this.sticker = sticker;
    this.toolbar = toolbar;
    this.widgetContainer = widgetContainer;
  }

  /**
   * Narrows the root to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater with attachToRoot false, and attaching is done here by
   * addView only when asked; attachToParent set to true with a null parent fails at that addView
   * call.
   */
  @NonNull
  public static FragmentEditPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPostBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookups run in this order, so a layout that lacks both keyboard and toolbar reports
    // keyboard, the earlier of the two.
    missingId: {
      id = R.id.chipBorder;
      View chipBorder = ViewBindings.findChildViewById(rootView, id);
      if (chipBorder == null) {
        break missingId;
      }

      id = R.id.keyboard;
      KeyboardImageView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.message;
      MsgMultiAutoCompleteTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.sticker;
      ToggleImageView sticker = ViewBindings.findChildViewById(rootView, id);
      if (sticker == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.widget_container;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root cast runs only after all six children were found, so a root of the wrong type
      // surfaces as ClassCastException rather than the missing-view error.
      return new FragmentEditPostBinding((LinearLayout) rootView, chipBorder, keyboard, message,
          sticker, toolbar, widgetContainer);
    }
    // id still holds the id of the failed lookup; getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
