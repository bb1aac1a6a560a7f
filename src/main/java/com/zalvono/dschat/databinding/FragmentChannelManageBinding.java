/*
 * Gives typed access to the views of the fragment_channel_manage layout: a LinearLayout root with
 * an androidx Toolbar, an archive layout and description, and a close layout, title and
 * description. bind looks up the six ids in order and builds the object only when all are present.
 * Otherwise it throws a NullPointerException that names the first absent id. Both inflate methods
 * delegate to bind, so every route to an instance goes through the same checks.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentChannelManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView archiveDescription;

  @NonNull
  public final LinearLayout archiveLayout;

  @NonNull
  public final TextView closeDescription;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final TextView closeTitle;

  @NonNull
  public final Toolbar toolbar;

  private FragmentChannelManageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView archiveDescription, @NonNull LinearLayout archiveLayout,
      @NonNull TextView closeDescription, @NonNull LinearLayout closeLayout,
      @NonNull TextView closeTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.archiveDescription = archiveDescription;
    this.archiveLayout = archiveLayout;
    this.closeDescription = closeDescription;
    this.closeLayout = closeLayout;
    this.closeTitle = closeTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root gets no container layout params and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only borrows the parent's layout params. The
    // explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_channel_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelManageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.archive_description;
      TextView archiveDescription = ViewBindings.findChildViewById(rootView, id);
      if (archiveDescription == null) {
        break missingId;
      }

      id = R.id.archive_layout;
      LinearLayout archiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (archiveLayout == null) {
        break missingId;
      }

      id = R.id.close_description;
      TextView closeDescription = ViewBindings.findChildViewById(rootView, id);
      if (closeDescription == null) {
        break missingId;
      }

      id = R.id.close_layout;
      LinearLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.close_title;
      TextView closeTitle = ViewBindings.findChildViewById(rootView, id);
      if (closeTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Toolbar here is the androidx.appcompat widget. A different view class under this id would
      // make this assignment throw ClassCastException at run time.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentChannelManageBinding((LinearLayout) rootView, archiveDescription,
          archiveLayout, closeDescription, closeLayout, closeTitle, toolbar);
    }
    // Reached only through break. getResourceName turns the stored int id back into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
