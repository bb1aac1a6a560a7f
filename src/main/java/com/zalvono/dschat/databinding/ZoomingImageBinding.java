/*
 * Gives typed access to the single PhotoView in the zooming image layout, whose root is a
 * RelativeLayout. inflate builds the layout and hands its root to bind, which returns the binding
 * or throws naming the photo view's id when it is absent.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;

import uk.co.senab.photoview.PhotoView;

public final class ZoomingImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView ivtPhoto;

  private ZoomingImageBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView ivtPhoto) {
    this.rootView = rootView;
    this.ivtPhoto = ivtPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zooming_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomingImageBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the failed lookup, which the code after the
    // block turns into a resource name for the exception.
    missingId: {
      id = R.id.ivt_photo;
      PhotoView ivtPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivtPhoto == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, otherwise ClassCastException is
      // thrown.
      return new ZoomingImageBinding((RelativeLayout) rootView, ivtPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
