/*
 * Binds the snooze layout: eight TextViews (eight_hours, four_hours, off, one_hour, remain,
 * twenty_four_hours, twenty_mins, two_hours) inside a ScrollView root. inflate builds the tree
 * from R.layout.fragment_snooze and delegates to bind. bind resolves each TextView by id in a
 * fixed order and produces the binding only when all eight exist.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentSnoozeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView eightHours;

  @NonNull
  public final TextView fourHours;

  @NonNull
  public final TextView off;

  @NonNull
  public final TextView oneHour;

  /**
   * Looked up and stored like the seven other TextViews; bind fails if it is absent just as for
   * them.
   */
  @NonNull
  public final TextView remain;

  @NonNull
  public final TextView twentyFourHours;

  @NonNull
  public final TextView twentyMins;

  @NonNull
  public final TextView twoHours;

  /**
   * Private; bind is the only caller and passes eight already checked, non-null TextViews plus the
   * root.
   */
  private FragmentSnoozeBinding(@NonNull ScrollView rootView, @NonNull TextView eightHours,
      @NonNull TextView fourHours, @NonNull TextView off, @NonNull TextView oneHour,
      @NonNull TextView remain, @NonNull TextView twentyFourHours, @NonNull TextView twentyMins,
      @NonNull TextView twoHours) {
    this.rootView = rootView;
    this.eightHours = eightHours;
    this.fourHours = fourHours;
    this.off = off;
    this.oneHour = oneHour;
    this.remain = remain;
    this.twentyFourHours = twentyFourHours;
    this.twentyMins = twentyMins;
    this.twoHours = twoHours;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView type itself, so callers can use its scrolling methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentSnoozeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSnoozeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the ScrollView root as the returned view. Attaching is done
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_snooze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSnoozeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Ids are checked in the order eight_hours, four_hours, off, one_hour, remain,
      // twenty_four_hours, twenty_mins, two_hours. With remain and two_hours both missing, the
      // message names remain.
      id = R.id.eight_hours;
      TextView eightHours = ViewBindings.findChildViewById(rootView, id);
      if (eightHours == null) {
        break missingId;
      }

      id = R.id.four_hours;
      TextView fourHours = ViewBindings.findChildViewById(rootView, id);
      if (fourHours == null) {
        break missingId;
      }

      id = R.id.off;
      TextView off = ViewBindings.findChildViewById(rootView, id);
      if (off == null) {
        break missingId;
      }

      id = R.id.one_hour;
      TextView oneHour = ViewBindings.findChildViewById(rootView, id);
      if (oneHour == null) {
        break missingId;
      }

      id = R.id.remain;
      TextView remain = ViewBindings.findChildViewById(rootView, id);
      if (remain == null) {
        break missingId;
      }

      id = R.id.twenty_four_hours;
      TextView twentyFourHours = ViewBindings.findChildViewById(rootView, id);
      if (twentyFourHours == null) {
        break missingId;
      }

      // Every lookup expects a TextView; a view of an unrelated type under one of these ids throws
      // ClassCastException at its assignment.
      id = R.id.twenty_mins;
      TextView twentyMins = ViewBindings.findChildViewById(rootView, id);
      if (twentyMins == null) {
        break missingId;
      }

      id = R.id.two_hours;
      TextView twoHours = ViewBindings.findChildViewById(rootView, id);
      if (twoHours == null) {
        break missingId;
      }

      // All eight views were found; the cast requires the layout's root to be a ScrollView.
      return new FragmentSnoozeBinding((ScrollView) rootView, eightHours, fourHours, off, oneHour,
          remain, twentyFourHours, twentyMins, twoHours);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
