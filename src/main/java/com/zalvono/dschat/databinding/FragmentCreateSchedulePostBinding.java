/*
 * Wraps the scheduled-post layout's seven required children in final typed fields: the message
 * field, toolbar, sticker toggle, keyboard icon, widget container and two plain views, chipBorder
 * and divider2. inflate builds the tree and passes its root to bind, which searches beneath it in
 * declaration order and returns a binding only when every child is found. The first missing child
 * stops the search, and bind throws with that child's resource name.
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

public final class FragmentCreateSchedulePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View chipBorder;

  /**
   * Typed as View, so any view class carrying the divider2 id is accepted.
   */
  @NonNull
  public final View divider2;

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

  private FragmentCreateSchedulePostBinding(@NonNull LinearLayout rootView,
      @NonNull View chipBorder, @NonNull View divider2, @NonNull KeyboardImageView keyboard,
      @NonNull MsgMultiAutoCompleteTextView message, @NonNull ToggleImageView sticker,
      @NonNull Toolbar toolbar, @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.chipBorder = chipBorder;
    this.divider2 = divider2;
    this.keyboard = keyboard;
    this.message = message;
    this.sticker = sticker;
    this.toolbar = toolbar;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateSchedulePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateSchedulePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, so a true attachToParent with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_create_schedule_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateSchedulePostBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a null check breaks out, id names the child that was
    // not found and later ones are not searched.
    missingId: {
      id = R.id.chipBorder;
      View chipBorder = ViewBindings.findChildViewById(rootView, id);
      if (chipBorder == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.keyboard;
      KeyboardImageView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.message;
      // Assigning to MsgMultiAutoCompleteTextView casts the found view, so a view of another class
      // with this id throws ClassCastException rather than counting as missing.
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

      return new FragmentCreateSchedulePostBinding((LinearLayout) rootView, chipBorder, divider2,
          keyboard, message, sticker, toolbar, widgetContainer);
    }
    // For example, if keyboard and toolbar were both absent, only keyboard is named, because it is
    // searched before toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
