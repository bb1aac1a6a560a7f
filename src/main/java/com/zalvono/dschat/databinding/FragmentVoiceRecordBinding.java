/*
 * Gives typed access to the fragment_voice_record layout: a Lottie animation view, close, send and
 * stop buttons and a time label, under a ConstraintLayout root. Inflating produces the root and
 * passes it to bind. bind resolves the five required children and builds the instance only when
 * every lookup succeeds; the first absent id ends the search with an exception naming it.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvono.dschat.R;

public final class FragmentVoiceRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LottieAnimationView from the Lottie library, so the view under R.id.record_animation
   * must be of that class.
   */
  @NonNull
  public final LottieAnimationView recordAnimation;

  @NonNull
  public final ImageButton recordClose;

  @NonNull
  public final ImageButton recordSend;

  @NonNull
  public final ImageButton recordStop;

  @NonNull
  public final TextView recordTime;

  private FragmentVoiceRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView recordAnimation, @NonNull ImageButton recordClose,
      @NonNull ImageButton recordSend, @NonNull ImageButton recordStop,
      @NonNull TextView recordTime) {
    this.rootView = rootView;
    this.recordAnimation = recordAnimation;
    this.recordClose = recordClose;
    this.recordSend = recordSend;
    this.recordStop = recordStop;
    this.recordTime = recordTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, which gives a detached root whose layout_
    // attributes are ignored because no parent can build params from them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voice_record, parent, false);
    if (attachToParent) {
      // Attaching separately keeps inflate from returning the parent, so bind always receives the
      // layout's own root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.record_animation;
      LottieAnimationView recordAnimation = ViewBindings.findChildViewById(rootView, id);
      if (recordAnimation == null) {
        break missingId;
      }

      id = R.id.record_close;
      ImageButton recordClose = ViewBindings.findChildViewById(rootView, id);
      if (recordClose == null) {
        break missingId;
      }

      id = R.id.record_send;
      ImageButton recordSend = ViewBindings.findChildViewById(rootView, id);
      if (recordSend == null) {
        break missingId;
      }

      id = R.id.record_stop;
      ImageButton recordStop = ViewBindings.findChildViewById(rootView, id);
      if (recordStop == null) {
        break missingId;
      }

      id = R.id.record_time;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      return new FragmentVoiceRecordBinding((ConstraintLayout) rootView, recordAnimation,
          recordClose, recordSend, recordStop, recordTime);
    }
    // For example, with the animation, close and send views found but no stop button, id is
    // R.id.record_stop and record_time is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
