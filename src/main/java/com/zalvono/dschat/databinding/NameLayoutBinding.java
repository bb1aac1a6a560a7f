/*
 * Holds typed references to the views of the name_layout row: the create_time and name TextViews
 * and the more ImageView inside a LinearLayout root. Both inflate overloads inflate the layout
 * unattached, add it to the parent when asked, and hand the root to bind, which builds the binding
 * only when all three children are found.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

/**
 * Binds the name row of the card items: author name, time and the more button.
 */
public final class NameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView name;

  private NameLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView createTime, @NonNull
      ImageView more, @NonNull TextView name) {
    this.rootView = rootView;
    this.createTime = createTime;
    this.more = more;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies layout params here; the root is added later by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.name_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a missing child breaks out with that id and the message
    // names the first missing view; a root lacking both more and name reports more.
    missingId: {
      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new NameLayoutBinding((LinearLayout) rootView, createTime, more, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
