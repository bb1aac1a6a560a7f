/*
 * Gives typed access to the views of the fragment_thread layout: a loading spinner, a list, a
 * toolbar, a widget container and the nested toast binding. Both inflate overloads end in bind.
 * bind looks up every required child under the root and builds the instance only when all are
 * found; otherwise it throws with the first absent id.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentThreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Kept as the included layout's own binding, so its inner views are reached through this
   * object's fields rather than through a bare View.
   */
  @NonNull
  public final ToastPostSubscribedBinding toastPostSubscribed;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout widgetContainer;

  private FragmentThreadBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull RecyclerView recyclerView,
      @NonNull ToastPostSubscribedBinding toastPostSubscribed, @NonNull Toolbar toolbar,
      @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.recyclerView = recyclerView;
    this.toastPostSubscribed = toastPostSubscribed;
    this.toolbar = toolbar;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply the root's layout params. The
    // addView below attaches only on request, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThreadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toast_post_subscribed;
      View toastPostSubscribed = ViewBindings.findChildViewById(rootView, id);
      if (toastPostSubscribed == null) {
        break missingId;
      }
      // Wrapping runs before toolbar and widget_container are looked up, so anything thrown by
      // ToastPostSubscribedBinding.bind propagates ahead of those checks.
      ToastPostSubscribedBinding binding_toastPostSubscribed = ToastPostSubscribedBinding.bind(toastPostSubscribed);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.widget_container;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      return new FragmentThreadBinding((LinearLayout) rootView, loadingSpinner, recyclerView,
          binding_toastPostSubscribed, toolbar, widgetContainer);
    }
    // Reached only by a break, so id holds the lookup that came back null. For example, with the
    // spinner and list present but no toast view, the message ends in ":id/toast_post_subscribed".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
