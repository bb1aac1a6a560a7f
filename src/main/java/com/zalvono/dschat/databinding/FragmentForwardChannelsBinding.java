/*
 * Binds the fragment_forward_channels layout, a LinearLayout holding an AutoCompleteTextView named
 * filter and a RecyclerView. inflate builds the tree and passes its root to bind, which finds both
 * children and returns them in one object, or throws if either is absent.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentForwardChannelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView filter;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentForwardChannelsBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView filter, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.filter = filter;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout attributes have no container to resolve against; use the
   * other overload when they matter.
   */
  @NonNull
  public static FragmentForwardChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForwardChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout parameters come from the parent here; attaching waits for the check below, so
    // the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_forward_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForwardChannelsBinding bind(@NonNull View rootView) {
    int id;
    // filter is checked before recycler_view, so when both are missing the exception names filter.
    missingId: {
      id = R.id.filter;
      AutoCompleteTextView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast with a ClassCastException.
      return new FragmentForwardChannelsBinding((LinearLayout) rootView, filter, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
