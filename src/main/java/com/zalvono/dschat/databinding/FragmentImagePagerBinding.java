/*
 * Binds the fragment_image_pager layout: a FrameLayout root containing an image frame, a toolbar
 * frame, a Toolbar and a HackyViewPager. inflate creates the tree, and bind looks up the four
 * views and stores them in final fields, throwing with the missing view's resource name if any
 * lookup returns null.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.HackyViewPager;

public final class FragmentImagePagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout imageLayoutFrame;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarFrame;

  /**
   * Typed as HackyViewPager, so the layout must declare that class for the typed assignment in
   * bind to succeed.
   */
  @NonNull
  public final HackyViewPager viewPager;

  private FragmentImagePagerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout imageLayoutFrame, @NonNull Toolbar toolbar,
      @NonNull FrameLayout toolbarFrame, @NonNull HackyViewPager viewPager) {
    this.rootView = rootView;
    this.imageLayoutFrame = imageLayoutFrame;
    this.toolbar = toolbar;
    this.toolbarFrame = toolbarFrame;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent, but attachment happens below, so bind receives the
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_image_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePagerBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is image_layout_frame, toolbar, toolbar_frame, view_pager; the first null
    // ends the block with id set to that view's ID.
    missingId: {
      id = R.id.image_layout_frame;
      FrameLayout imageLayoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageLayoutFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_frame;
      FrameLayout toolbarFrame = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFrame == null) {
        break missingId;
      }

      id = R.id.view_pager;
      HackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentImagePagerBinding((FrameLayout) rootView, imageLayoutFrame, toolbar,
          toolbarFrame, viewPager);
    }
    // For example, if view_pager is absent, the three earlier lookups pass and the message carries
    // view_pager's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
