/*
 * Gives typed access to the eight required child views of the due time widget layout and to its
 * LinearLayout root. Both inflate overloads build the layout and pass its root to bind. bind finds
 * each child by id in a fixed order and either returns an immutable binding or throws naming the
 * first id not found. Holders of the binding read the public final fields directly; nothing is
 * looked up again after bind.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class WidgetDueTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner dueAfter;

  @NonNull
  public final FrameLayout dueAfterLayout;

  @NonNull
  public final LinearLayout dueAtLayout;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView dueTime;

  @NonNull
  public final Spinner dueTimeType;

  @NonNull
  public final View timeBottomLine;

  @NonNull
  public final TextView timeTitle;

  private WidgetDueTimeBinding(@NonNull LinearLayout rootView, @NonNull Spinner dueAfter,
      @NonNull FrameLayout dueAfterLayout, @NonNull LinearLayout dueAtLayout,
      @NonNull TextView dueDate, @NonNull TextView dueTime, @NonNull Spinner dueTimeType,
      @NonNull View timeBottomLine, @NonNull TextView timeTitle) {
    this.rootView = rootView;
    this.dueAfter = dueAfter;
    this.dueAfterLayout = dueAfterLayout;
    this.dueAtLayout = dueAtLayout;
    this.dueDate = dueDate;
    this.dueTime = dueTime;
    this.dueTimeType = dueTimeType;
    this.timeBottomLine = timeBottomLine;
    this.timeTitle = timeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDueTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDueTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs; attaching
    // to the parent is done separately below.
    View root = inflater.inflate(R.layout.widget_due_time, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDueTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break leaves id holding the id of the lookup that failed and jumps to the error path
    // after the block. Lookups stop at the first failure, so the order here decides what is
    // reported: if both due_date and time_title are absent, the message names due_date.
    missingId: {
      id = R.id.due_after;
      Spinner dueAfter = ViewBindings.findChildViewById(rootView, id);
      if (dueAfter == null) {
        break missingId;
      }

      id = R.id.due_after_layout;
      FrameLayout dueAfterLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueAfterLayout == null) {
        break missingId;
      }

      id = R.id.due_at_layout;
      LinearLayout dueAtLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueAtLayout == null) {
        break missingId;
      }

      id = R.id.due_date;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.due_time;
      TextView dueTime = ViewBindings.findChildViewById(rootView, id);
      if (dueTime == null) {
        break missingId;
      }

      id = R.id.due_time_type;
      Spinner dueTimeType = ViewBindings.findChildViewById(rootView, id);
      if (dueTimeType == null) {
        break missingId;
      }

      id = R.id.time_bottom_line;
      View timeBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (timeBottomLine == null) {
        break missingId;
      }

      id = R.id.time_title;
      TextView timeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new WidgetDueTimeBinding((LinearLayout) rootView, dueAfter, dueAfterLayout, dueAtLayout,
          dueDate, dueTime, dueTimeType, timeBottomLine, timeTitle);
    }
    // getResourceName turns the numeric id into its package-qualified resource name so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
