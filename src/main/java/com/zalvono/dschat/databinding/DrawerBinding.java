/*
 * Gives typed access to the drawer layout: a FrameLayout root holding a newThreadsText TextView, a
 * RecyclerView and an unreadToast LinearLayout. inflate builds the tree and passes it to bind,
 * which checks the three ids in that order and returns an instance only when all are found.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class DrawerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newThreadsText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout unreadToast;

  private DrawerBinding(@NonNull FrameLayout rootView, @NonNull TextView newThreadsText,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout unreadToast) {
    this.rootView = rootView;
    this.newThreadsText = newThreadsText;
    this.recyclerView = recyclerView;
    this.unreadToast = unreadToast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root, not the parent, matters because bind casts it to FrameLayout.
    View root = inflater.inflate(R.layout.drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any of the three lookups jumps past the constructor call; id then identifies
    // which lookup failed.
    missingId: {
      id = R.id.new_threads_text;
      TextView newThreadsText = ViewBindings.findChildViewById(rootView, id);
      if (newThreadsText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.unread_toast;
      LinearLayout unreadToast = ViewBindings.findChildViewById(rootView, id);
      if (unreadToast == null) {
        break missingId;
      }

      // The RecyclerView is handed over as found, with no adapter or layout manager set here; a
      // root that is not a FrameLayout throws ClassCastException.
      return new DrawerBinding((FrameLayout) rootView, newThreadsText, recyclerView, unreadToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
