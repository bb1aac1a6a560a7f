/*
 * Gives typed access to the fragment_voice_preview layout: close, send and toggle buttons, a seek
 * bar and a MediaTimeView, all under a ConstraintLayout root. bind looks each required id up in
 * turn, stops at the first null and throws with that id's resource name. Only when all five
 * resolve does it build the instance. The inflate overloads create the root and hand it to bind.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MediaTimeView;

public final class FragmentVoicePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton previewClose;

  @NonNull
  public final SeekBar previewSeekbar;

  @NonNull
  public final ImageButton previewSend;

  /**
   * Assigned from an unchecked generic lookup, so the view under R.id.preview_time must be a
   * MediaTimeView or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final MediaTimeView previewTime;

  @NonNull
  public final ImageButton previewToggle;

  private FragmentVoicePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton previewClose, @NonNull SeekBar previewSeekbar,
      @NonNull ImageButton previewSend, @NonNull MediaTimeView previewTime,
      @NonNull ImageButton previewToggle) {
    this.rootView = rootView;
    this.previewClose = previewClose;
    this.previewSeekbar = previewSeekbar;
    this.previewSend = previewSend;
    this.previewTime = previewTime;
    this.previewToggle = previewToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attachment happens through addView, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_voice_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicePreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order close, seekbar, send, time, toggle. A later missing view is
      // reported only once every earlier one has been found.
      id = R.id.preview_close;
      ImageButton previewClose = ViewBindings.findChildViewById(rootView, id);
      if (previewClose == null) {
        break missingId;
      }

      id = R.id.preview_seekbar;
      SeekBar previewSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (previewSeekbar == null) {
        break missingId;
      }

      id = R.id.preview_send;
      ImageButton previewSend = ViewBindings.findChildViewById(rootView, id);
      if (previewSend == null) {
        break missingId;
      }

      id = R.id.preview_time;
      MediaTimeView previewTime = ViewBindings.findChildViewById(rootView, id);
      if (previewTime == null) {
        break missingId;
      }

      id = R.id.preview_toggle;
      ImageButton previewToggle = ViewBindings.findChildViewById(rootView, id);
      if (previewToggle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new FragmentVoicePreviewBinding((ConstraintLayout) rootView, previewClose,
          previewSeekbar, previewSend, previewTime, previewToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
