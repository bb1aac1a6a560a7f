/*
 * Gives typed access to the views of the toolbar spinner layout so callers avoid repeated id
 * lookups. Both inflate overloads build the layout and pass its root to bind. bind finds every
 * required child by id and either returns an immutable binding holding them or throws naming the
 * first absent id. The included divider is wrapped by delegating to ToolbarDividerBinding.bind, so
 * it is exposed as a nested binding rather than a bare view.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.MySpinner;

public final class ToolbarSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySpinner spinner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarCustomView;

  /**
   * Holds a nested binding, not a view; the divider's own root view is reached through
   * toolbarDivider.getRoot().
   */
  @NonNull
  public final ToolbarDividerBinding toolbarDivider;

  private ToolbarSpinnerBinding(@NonNull LinearLayout rootView, @NonNull MySpinner spinner,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarCustomView,
      @NonNull ToolbarDividerBinding toolbarDivider) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout's own root rather than the
    // parent, so bind always receives the view it expects; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.toolbar_spinner, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.spinner;
      MySpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_custom_view;
      LinearLayout toolbarCustomView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCustomView == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }
      ToolbarDividerBinding binding_toolbarDivider = ToolbarDividerBinding.bind(toolbarDivider);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ToolbarSpinnerBinding((LinearLayout) rootView, spinner, toolbar, toolbarCustomView,
          binding_toolbarDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
