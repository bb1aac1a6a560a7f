/*
 * Gives typed access to the views of the fragment_channel layout under a LinearLayout root: a
 * RecyclerView, a connect image and connect layout, a refresh image, a status layout with its
 * text, typing text and layout, LoadingDots, a widget container and an included new-post toast.
 * Both inflate methods end in bind, which resolves all eleven ids in a fixed order. bind builds
 * the object only when every id is found. The toast is not kept as a plain view but wrapped in its
 * own ToastNewPostBinding, so its inner views are reached through toastNewPost.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eyalbira.loadingdots.LoadingDots;
import com.zalvono.dschat.R;

public final class FragmentChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectImage;

  @NonNull
  public final FrameLayout connectLayout;

  @NonNull
  public final LoadingDots dots;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final RelativeLayout status;

  @NonNull
  public final TextView statusText;

  /**
   * Holds the binding of the included toast layout rather than its root view. It is built by
   * ToastNewPostBinding.bind during this class's bind.
   */
  @NonNull
  public final ToastNewPostBinding toastNewPost;

  @NonNull
  public final TextView typing;

  @NonNull
  public final LinearLayout typingLayout;

  @NonNull
  public final FrameLayout widgetContainer;

  private FragmentChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView connectImage,
      @NonNull FrameLayout connectLayout, @NonNull LoadingDots dots,
      @NonNull RecyclerView recyclerView, @NonNull ImageView refresh,
      @NonNull RelativeLayout status, @NonNull TextView statusText,
      @NonNull ToastNewPostBinding toastNewPost, @NonNull TextView typing,
      @NonNull LinearLayout typingLayout, @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.connectImage = connectImage;
    this.connectLayout = connectLayout;
    this.dots = dots;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.status = status;
    this.statusText = statusText;
    this.toastNewPost = toastNewPost;
    this.typing = typing;
    this.typingLayout = typingLayout;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done explicitly below. So
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.connect_image;
      ImageView connectImage = ViewBindings.findChildViewById(rootView, id);
      if (connectImage == null) {
        break missingId;
      }

      id = R.id.connect_layout;
      FrameLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.dots;
      LoadingDots dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.status;
      RelativeLayout status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toast_new_post;
      // Looked up as a plain View because the id marks an included layout. A null here is reported
      // like any other missing id.
      View toastNewPost = ViewBindings.findChildViewById(rootView, id);
      if (toastNewPost == null) {
        break missingId;
      }
      // The found view is handed to ToastNewPostBinding.bind, and the result takes the raw view's
      // place in the constructor call.
      ToastNewPostBinding binding_toastNewPost = ToastNewPostBinding.bind(toastNewPost);

      id = R.id.typing;
      TextView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.typing_layout;
      LinearLayout typingLayout = ViewBindings.findChildViewById(rootView, id);
      if (typingLayout == null) {
        break missingId;
      }

      id = R.id.widget_container;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // Arguments follow the lookup order. The root cast throws ClassCastException if the layout's
      // root is not a LinearLayout.
      return new FragmentChannelBinding((LinearLayout) rootView, connectImage, connectLayout, dots,
          recyclerView, refresh, status, statusText, binding_toastNewPost, typing, typingLayout,
          widgetContainer);
    }
    // Only the break path gets here, and id is the first missing one. For example, a layout
    // lacking both dots and typing reports dots.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
