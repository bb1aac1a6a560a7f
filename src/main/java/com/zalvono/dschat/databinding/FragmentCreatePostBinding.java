/*
 * Gathers the create-post layout's twelve required children into final typed fields: the message
 * field, toolbar, attachment and toggle icons, the keyboard icon, the operation row, a plain
 * border view and the widget container. inflate produces the tree and hands its root to bind. bind
 * finds each child beneath that root in declaration order and builds the binding only when none is
 * missing. The first absent child ends the search, and bind throws with that child's resource
 * name. Several fields are app widget classes, so a child with the right id but the wrong class
 * fails at its lookup with ClassCastException.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class FragmentCreatePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView camera;

  /**
   * Typed as plain View, so any view class with the chipBorder id satisfies the lookup.
   */
  @NonNull
  public final View chipBorder;

  @NonNull
  public final ImageView file;

  @NonNull
  public final KeyboardImageView keyboard;

  @NonNull
  public final MsgMultiAutoCompleteTextView message;

  @NonNull
  public final LinearLayout operationLayout;

  @NonNull
  public final ToggleImageView photo;

  @NonNull
  public final ImageView record;

  @NonNull
  public final ToggleImageView sticker;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView video;

  @NonNull
  public final FrameLayout widgetContainer;

  private FragmentCreatePostBinding(@NonNull LinearLayout rootView, @NonNull ImageView camera,
      @NonNull View chipBorder, @NonNull ImageView file, @NonNull KeyboardImageView keyboard,
      @NonNull MsgMultiAutoCompleteTextView message, @NonNull LinearLayout operationLayout,
      @NonNull ToggleImageView photo, @NonNull ImageView record, @NonNull ToggleImageView sticker,
      @NonNull Toolbar toolbar, @NonNull ImageView video, @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.camera = camera;
    this.chipBorder = chipBorder;
    this.file = file;
    this.keyboard = keyboard;
    this.message = message;
    this.operationLayout = operationLayout;
    this.photo = photo;
    this.record = record;
    this.sticker = sticker;
    this.toolbar = toolbar;
    this.video = video;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent goes to addView below, not to the inflater, so parent only shapes the root's
    // layout params. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_create_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePostBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block stands in for a chain of nested checks. Every null test breaks to the throw
    // below, with id still set to the child just searched.
    missingId: {
      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.chipBorder;
      View chipBorder = ViewBindings.findChildViewById(rootView, id);
      if (chipBorder == null) {
        break missingId;
      }

      id = R.id.file;
      ImageView file = ViewBindings.findChildViewById(rootView, id);
      if (file == null) {
        break missingId;
      }

      id = R.id.keyboard;
      // The generic result is cast to KeyboardImageView on assignment, so a view of another class
      // here throws ClassCastException instead of being reported as missing.
      KeyboardImageView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.message;
      MsgMultiAutoCompleteTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.operation_layout;
      LinearLayout operationLayout = ViewBindings.findChildViewById(rootView, id);
      if (operationLayout == null) {
        break missingId;
      }

      id = R.id.photo;
      ToggleImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.record;
      ImageView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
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

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.widget_container;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentCreatePostBinding((LinearLayout) rootView, camera, chipBorder, file,
          keyboard, message, operationLayout, photo, record, sticker, toolbar, video,
          widgetContainer);
    }
    // For example, with record and video both absent, id is R.id.record because record is tried
    // first, and only its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
