/*
 * Gathers the post screen's views into one object: a FrameLayout root, the RecyclerView, the
 * FloatingActionButton and two nested bindings, EmptyViewBinding and ToastNewPostBinding, for the
 * included layouts. bind resolves them in the order empty_layout, operation, recycler_view,
 * toast_new_post and stops at the first failure, so the exception names the earliest missing id in
 * that order.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvono.dschat.R;

/**
 * Binds the pinned-post list: the list, its empty state, the new-post toast and the operation
 * button.
 */
public final class FragmentPostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyViewBinding emptyLayout;

  @NonNull
  public final FloatingActionButton operation;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToastNewPostBinding toastNewPost;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has returned
   * a view.
   */
  private FragmentPostBinding(@NonNull FrameLayout rootView, @NonNull EmptyViewBinding emptyLayout,
      @NonNull FloatingActionButton operation, @NonNull RecyclerView recyclerView, @NonNull
      ToastNewPostBinding toastNewPost) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.operation = operation;
    this.recyclerView = recyclerView;
    this.toastNewPost = toastNewPost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // Binding the include at this point means a gap inside the empty-state layout fails before
      // operation, recycler_view or toast_new_post are checked, and the message then carries the
      // inner view's id.
      EmptyViewBinding binding_emptyLayout = EmptyViewBinding.bind(emptyLayout);

      id = R.id.operation;
      FloatingActionButton operation = ViewBindings.findChildViewById(rootView, id);
      if (operation == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The toast include is found by its include id and handed to ToastNewPostBinding.bind, whose
      // own checks apply to its children.
      id = R.id.toast_new_post;
      View toastNewPost = ViewBindings.findChildViewById(rootView, id);
      if (toastNewPost == null) {
        break missingId;
      }
      ToastNewPostBinding binding_toastNewPost = ToastNewPostBinding.bind(toastNewPost);

      return new FragmentPostBinding((FrameLayout) rootView, binding_emptyLayout, operation,
          recyclerView, binding_toastNewPost);
    }
    // getResourceName turns the numeric id into its package, type and name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
