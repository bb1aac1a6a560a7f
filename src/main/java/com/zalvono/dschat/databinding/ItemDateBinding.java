/*
 * Binds the item_date layout, a LinearLayout root that is also exposed as postLayout and holds one
 * date TextView. inflate creates the tree and hands it to bind, which finds the date view or
 * throws with its resource name.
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

public final class ItemDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout postLayout;

  private ItemDateBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull LinearLayout postLayout) {
    this.rootView = rootView;
    this.date = date;
    this.postLayout = postLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching to it below requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // Same object as the root, taken by cast because findChildViewById searches only below the
      // root.
      LinearLayout postLayout = (LinearLayout) rootView;

      return new ItemDateBinding((LinearLayout) rootView, date, postLayout);
    }
    // Only the date lookup can break out to here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
