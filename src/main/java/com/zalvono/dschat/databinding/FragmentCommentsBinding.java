/*
 * Holds typed references to the children of the comments layout, so a caller finds each view once
 * instead of searching the tree again. Both inflate overloads build the view tree and pass its
 * root to bind, which can also wrap a root inflated elsewhere. bind checks the required children
 * in a fixed order, stops at the first absent one and throws naming it. The included toast view
 * gets its own nested binding. Only bind calls the private constructor, so every field of a
 * returned binding is non-null.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentCommentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView markAllRead;

  @NonNull
  public final LinearLayout markAllReadLayout;

  @NonNull
  public final LinearLayout newThreads;

  @NonNull
  public final TextView newThreadsText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToastNewPostBinding toastNewPost;

  private FragmentCommentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView markAllRead, @NonNull LinearLayout markAllReadLayout,
      @NonNull LinearLayout newThreads, @NonNull TextView newThreadsText,
      @NonNull RecyclerView recyclerView, @NonNull ToastNewPostBinding toastNewPost) {
    this.rootView = rootView;
    this.markAllRead = markAllRead;
    this.markAllReadLayout = markAllReadLayout;
    this.newThreads = newThreads;
    this.newThreadsText = newThreadsText;
    this.recyclerView = recyclerView;
    this.toastNewPost = toastNewPost;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params that fit that parent, while
    // attaching is left to addView below. With attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so breaking out of this block leaves id holding
    // the first required child that was missing, and the remaining lookups never run.
    missingId: {
      id = R.id.mark_all_read;
      TextView markAllRead = ViewBindings.findChildViewById(rootView, id);
      if (markAllRead == null) {
        break missingId;
      }

      id = R.id.mark_all_read_layout;
      LinearLayout markAllReadLayout = ViewBindings.findChildViewById(rootView, id);
      if (markAllReadLayout == null) {
        break missingId;
      }

      id = R.id.new_threads;
      LinearLayout newThreads = ViewBindings.findChildViewById(rootView, id);
      if (newThreads == null) {
        break missingId;
      }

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

      id = R.id.toast_new_post;
      View toastNewPost = ViewBindings.findChildViewById(rootView, id);
      if (toastNewPost == null) {
        break missingId;
      }
      // The nested bind runs only once the include's root is found, so an absent include is
      // reported by the toast_new_post id itself.
      ToastNewPostBinding binding_toastNewPost = ToastNewPostBinding.bind(toastNewPost);

      // A root that is not a CoordinatorLayout fails this cast with ClassCastException.
      return new FragmentCommentsBinding((CoordinatorLayout) rootView, markAllRead, markAllReadLayout,
          newThreads, newThreadsText, recyclerView, binding_toastNewPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
