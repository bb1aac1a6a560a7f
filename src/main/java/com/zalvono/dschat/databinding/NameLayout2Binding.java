/*
 * Holds the name_layout2 views: a LinearLayout root with the createTime and name text views. Both
 * inflate overloads end in bind, which finds create_time and then name below the root and throws
 * naming whichever is missing first, so every field of a binding that is returned is non-null.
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

/**
 * Binds the name row of the post items: author name and time.
 */
public final class NameLayout2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView name;

  /**
   * The constructor is private, so bind is the only way to get an instance.
   */
  private NameLayout2Binding(@NonNull LinearLayout rootView, @NonNull TextView createTime, @NonNull
      TextView name) {
    this.rootView = rootView;
    this.createTime = createTime;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.name_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameLayout2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // create_time is looked up before name, so when both are absent the exception reports
      // create_time.
      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new NameLayout2Binding((LinearLayout) rootView, createTime, name);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into its readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
