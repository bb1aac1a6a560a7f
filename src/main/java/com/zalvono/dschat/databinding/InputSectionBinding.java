/*
 * Holds typed references to the views of the input_section layout, whose root is a LinearLayout
 * with fourteen required descendant views. An instance comes either from inflate, which builds the
 * layout and can attach it, or from bind on a root that is already inflated. Both paths end in
 * bind, which looks up every view by id and stops at the first one that is absent. The private
 * constructor only stores what bind found, so every public field is non-null once an instance
 * exists.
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

public final class InputSectionBinding implements ViewBinding {
  /**
   * The layout root. It stays private and is handed out through getRoot; bind sets it to the same
   * view it searched.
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
  public final LinearLayout inputLayout;

  @NonNull
  public final KeyboardImageView keyboard;

  @NonNull
  public final MsgMultiAutoCompleteTextView message;

  @NonNull
  public final ToggleImageView photo;

  @NonNull
  public final ImageView record;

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
   * Only bind calls this, and only after each lookup has returned a non-null view, so the fields
   * need no later checks.
   */
  private InputSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView camera,
      @NonNull ImageView file, @NonNull LinearLayout functionLayout,
      @NonNull LinearLayout inputLayout, @NonNull KeyboardImageView keyboard,
      @NonNull MsgMultiAutoCompleteTextView message, @NonNull ToggleImageView photo,
      @NonNull ImageView record, @NonNull ImageView scheduleSend, @NonNull ImageView send,
      @NonNull ToggleImageView sticker, @NonNull ImageView video, @NonNull ImageView voiceRecord,
      @NonNull ImageView vote) {
    this.rootView = rootView;
    this.camera = camera;
    this.file = file;
    this.functionLayout = functionLayout;
    this.inputLayout = inputLayout;
    this.keyboard = keyboard;
    this.message = message;
    this.photo = photo;
    this.record = record;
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
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static InputSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view; the view is added below only on request. If attachToParent
    // is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.input_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputSectionBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so on an early exit it names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it. The block
    // ends in a return, so reaching the code after it means some lookup failed.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in this
      // order is reported. A view with a matching id but an incompatible class throws
      // ClassCastException at the assignment.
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

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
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

      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      return new InputSectionBinding((LinearLayout) rootView, camera, file, functionLayout,
          inputLayout, keyboard, message, photo, record, scheduleSend, send, sticker, video,
          voiceRecord, vote);
    }
    // Turns the numeric id into its full resource name. For example, a missing send view gives a
    // message ending in the resource name of R.id.send, which is then thrown as
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
