/*
 * Binds the progress layout: a RelativeLayout root with a content FrameLayout, an ImageView and a
 * ProgressBar under framework ids, and an inner RelativeLayout for the progress area. bind looks
 * up content_container, android.R.id.empty, android.R.id.progress and progress_container in that
 * order and throws, naming the first one it does not find.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

/**
 * Binds the progress shell of ProgressFragment; empty and progress carry the framework ids the
 * shell looks up.
 */
public final class FragmentProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView empty;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * The constructor is private, so a binding exists only once all four lookups in bind have
   * succeeded.
   */
  private FragmentProgressBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout
      contentContainer, @NonNull ImageView empty, @NonNull ProgressBar progress, @NonNull
      RelativeLayout progressContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.empty = empty;
    this.progress = progress;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The empty image and the spinner use ids from the android package rather than the app's R,
      // so the layout must declare them under those framework ids. getResourceName below still
      // resolves them when building the error message.
      id = android.R.id.empty;
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // progress_container is checked last, so it is reported only when the three earlier views
      // were all found.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails here with ClassCastException.
      return new FragmentProgressBinding((RelativeLayout) rootView, contentContainer, empty,
          progress, progressContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
