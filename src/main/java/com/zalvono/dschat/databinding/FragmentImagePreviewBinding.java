/*
 * Binds the fragment_image_preview layout: a RelativeLayout root holding an ImageView named grid,
 * a RecyclerView and a TextView named send. bind finds the three in that order and returns them
 * together, or throws naming the first one that is missing.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

public final class FragmentImagePreviewBinding implements ViewBinding {
  /**
   * The private root, returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView grid;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView send;

  private FragmentImagePreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView grid,
      @NonNull RecyclerView recyclerView, @NonNull TextView send) {
    this.rootView = rootView;
    this.grid = grid;
    this.recyclerView = recyclerView;
    this.send = send;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout parameters; attachment is handled below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming that view, so the message points at it.
    missingId: {
      id = R.id.grid;
      ImageView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; send is bound as a TextView, so a view of
      // any TextView subclass under that ID also fits.
      return new FragmentImagePreviewBinding((RelativeLayout) rootView, grid, recyclerView, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
