/*
 * Binds the fragment_hashtag layout: a text field with its TextInputLayout, a recycler view and an
 * AppCompat Toolbar under a LinearLayout root. inflate creates the tree, and bind collects the
 * four views into final fields or fails with an exception naming the first view it could not find.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

public final class FragmentHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText hashtag;

  @NonNull
  public final TextInputLayout hashtagInputLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the androidx.appcompat Toolbar, so the layout must declare that class; a view of
   * another class under this ID would fail the typed assignment in bind with a ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentHashtagBinding(@NonNull LinearLayout rootView, @NonNull EditText hashtag,
      @NonNull TextInputLayout hashtagInputLayout, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.hashtag = hashtag;
    this.hashtagInputLayout = hashtagInputLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHashtagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHashtagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done below, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.fragment_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHashtagBinding bind(@NonNull View rootView) {
    int id;
    // The order is hashtag, hashtag_input_Layout, recycler_view, then toolbar; a null at any step
    // breaks out with id set to that step's ID.
    missingId: {
      id = R.id.hashtag;
      EditText hashtag = ViewBindings.findChildViewById(rootView, id);
      if (hashtag == null) {
        break missingId;
      }

      id = R.id.hashtag_input_Layout;
      TextInputLayout hashtagInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (hashtagInputLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentHashtagBinding((LinearLayout) rootView, hashtag, hashtagInputLayout,
          recyclerView, toolbar);
    }
    // For example, a layout without a toolbar passes the first three lookups and reports the full
    // resource name of the toolbar ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
