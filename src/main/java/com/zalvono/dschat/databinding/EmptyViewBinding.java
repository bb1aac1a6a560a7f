/*
 * Wraps the inflated empty_view layout, holding its root FrameLayout, the text view and the inner
 * LinearLayout. Both inflate overloads end in bind, which looks the two children up by id and
 * throws if either is absent, so a binding that is returned always has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

/**
 * Binds the empty-state view that the list fragments include as empty_layout; they show or hide
 * emptyView and set the text and drawable of emptyTextView.
 */
public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final LinearLayout emptyView;

  private EmptyViewBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyTextView, @NonNull
      LinearLayout emptyView) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container is involved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only for layout params, and attaching is left to the
    // addView call below, so attachToParent true with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out while id still holds the id that was not
    // found, so the error below can name it. empty_text_view is checked first, so if both views
    // are absent it is the one reported.
    missingId: {
      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Casts the root, so a root that is not a FrameLayout fails with ClassCastException even
      // when both children exist.
      return new EmptyViewBinding((FrameLayout) rootView, emptyTextView, emptyView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
