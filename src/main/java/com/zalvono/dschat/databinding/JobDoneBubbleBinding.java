/*
 * Binds job_done_bubble, a LinearLayout holding two TextViews, a jump view and a text view.
 * inflate builds the tree and hands the root to bind. bind resolves the two texts in order and
 * throws on the first missing one. The root is also exposed as jobDoneView, so it and getRoot()
 * return the same object.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class JobDoneBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView jobDoneJumpView;

  @NonNull
  public final TextView jobDoneText;

  @NonNull
  public final LinearLayout jobDoneView;

  private JobDoneBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView jobDoneJumpView, @NonNull TextView jobDoneText,
      @NonNull LinearLayout jobDoneView) {
    this.rootView = rootView;
    this.jobDoneJumpView = jobDoneJumpView;
    this.jobDoneText = jobDoneText;
    this.jobDoneView = jobDoneView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobDoneBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no layout parameters until it
    // is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobDoneBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching is explicit and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.job_done_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobDoneBubbleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. If job_done_jump_view exists but job_done_text does not, the
    // break leaves id on job_done_text and the message names it.
    missingId: {
      id = R.id.job_done_jump_view;
      TextView jobDoneJumpView = ViewBindings.findChildViewById(rootView, id);
      if (jobDoneJumpView == null) {
        break missingId;
      }

      id = R.id.job_done_text;
      TextView jobDoneText = ViewBindings.findChildViewById(rootView, id);
      if (jobDoneText == null) {
        break missingId;
      }

      // jobDoneView is the root cast to LinearLayout, not a child lookup. A root of another type
      // throws a ClassCastException here.
      LinearLayout jobDoneView = (LinearLayout) rootView;

      return new JobDoneBubbleBinding((LinearLayout) rootView, jobDoneJumpView, jobDoneText,
          jobDoneView);
    }
    // Only reached by a break, so id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
