/*
 * Holds typed references to the views of the input_section_tablet layout: a LinearLayout root,
 * fifteen descendant views found by id, and the root itself stored a second time as
 * inputLayoutTablet. inflate builds the layout, optionally attaches it to a parent, and passes the
 * root to bind. bind checks each id in turn and throws on the first one missing. Unlike the phone
 * input section, this one has two plain View separators, and its input layout is not searched for
 * because it is the root.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

public final class InputSectionTabletBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. It is the same object as inputLayoutTablet.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final ImageView file;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final LinearLayout inputLayoutTablet;

  @NonNull
  public final KeyboardImageView keyboard;

  /**
   * Typed only as View, so any view class with this id is accepted.
   */
  @NonNull
  public final View leftSplitLine;

  @NonNull
  public final MsgMultiAutoCompleteTextView message;

  @NonNull
  public final ToggleImageView photo;

  @NonNull
  public final ImageView record;

  @NonNull
  public final View rightSplitLine;

  @NonNull
  public final ImageView scheduleSend;

  @NonNull
  public final ImageView send;

  @NonNull
  public final ToggleImageView sticker;

  @NonNull
  public final ImageView video;

  @NonNull
  public final ImageView voiceRecord;

  @NonNull
  public final ImageView vote;

  /**
   * Reached only from bind once every lookup has succeeded, so all sixteen fields are non-null.
   */
  private InputSectionTabletBinding(@NonNull LinearLayout rootView, @NonNull ImageView camera,
      @NonNull ImageView file, @NonNull LinearLayout functionLayout,
      @NonNull LinearLayout inputLayoutTablet, @NonNull KeyboardImageView keyboard,
      @NonNull View leftSplitLine, @NonNull MsgMultiAutoCompleteTextView message,
      @NonNull ToggleImageView photo, @NonNull ImageView record, @NonNull View rightSplitLine,
      @NonNull ImageView scheduleSend, @NonNull ImageView send, @NonNull ToggleImageView sticker,
      @NonNull ImageView video, @NonNull ImageView voiceRecord, @NonNull ImageView vote) {
    this.rootView = rootView;
    this.camera = camera;
    this.file = file;
    this.functionLayout = functionLayout;
    this.inputLayoutTablet = inputLayoutTablet;
    this.keyboard = keyboard;
    this.leftSplitLine = leftSplitLine;
    this.message = message;
    this.photo = photo;
    this.record = record;
    this.rightSplitLine = rightSplitLine;
    this.scheduleSend = scheduleSend;
    this.send = send;
    this.sticker = sticker;
    this.video = video;
    this.voiceRecord = voiceRecord;
    this.vote = vote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no container layout params and is not attached.
   */
  @NonNull
  public static InputSectionTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputSectionTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches; attaching happens below
    // and only when requested. A true flag with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.input_section_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputSectionTabletBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the error path can name the exact view that is
    // missing.
    int id;
    // A failed lookup breaks out of this block. Success always leaves through the return at its
    // end, so the code after it runs only on failure.
    missingId: {
      // The order here decides which id is reported when several are missing. A view found with
      // the wrong class throws ClassCastException on assignment instead.
      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.file;
      ImageView file = ViewBindings.findChildViewById(rootView, id);
      if (file == null) {
        break missingId;
      }

      id = R.id.function_layout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      // The root is used directly instead of being looked up, so it needs no null check. It throws
      // ClassCastException if the root is not a LinearLayout, even though later lookups have not
      // run yet.
      LinearLayout inputLayoutTablet = (LinearLayout) rootView;

      id = R.id.keyboard;
      KeyboardImageView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      // The split lines are checked like any other view, so a layout without them cannot be bound.
      id = R.id.left_split_line;
      View leftSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (leftSplitLine == null) {
        break missingId;
      }

      id = R.id.message;
      MsgMultiAutoCompleteTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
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

      id = R.id.right_split_line;
      View rightSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (rightSplitLine == null) {
        break missingId;
      }

      id = R.id.schedule_send;
      ImageView scheduleSend = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSend == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.sticker;
      ToggleImageView sticker = ViewBindings.findChildViewById(rootView, id);
      if (sticker == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.voice_record;
      ImageView voiceRecord = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecord == null) {
        break missingId;
      }

      id = R.id.vote;
      ImageView vote = ViewBindings.findChildViewById(rootView, id);
      if (vote == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as inputLayoutTablet.
      return new InputSectionTabletBinding((LinearLayout) rootView, camera, file, functionLayout,
          inputLayoutTablet, keyboard, leftSplitLine, message, photo, record, rightSplitLine,
          scheduleSend, send, sticker, video, voiceRecord, vote);
    }
    // Resolves the numeric id to its resource name for the message, then reports the absence as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
