/*
 * Binds the tab-forward layout under a LinearLayout root. It holds a ViewPager, a Material
 * TabLayout, a Toolbar, and a RelativeLayout recycler_layout alongside a RecyclerView. inflate
 * builds the tree from R.layout.fragment_tab_forward and hands the root to bind. bind finds the
 * five views by id in a fixed order and fails on the first one that is missing.
 */
package com.zalvono.dschat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;

public final class FragmentTabForwardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pager;

  /**
   * Both recyclerLayout and recyclerView are required. Each is looked up from the root by id, so
   * bind requires both ids to exist but not any particular nesting between them.
   */
  @NonNull
  public final RelativeLayout recyclerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Material components TabLayout; a different view class under R.id.tabs throws
   * ClassCastException in bind.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTabForwardBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager,
      @NonNull RelativeLayout recyclerLayout, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.recyclerLayout = recyclerLayout;
    this.recyclerView = recyclerView;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabForwardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the full form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so the LinearLayout root is returned and bound. If attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_tab_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabForwardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Order pager, recycler_layout, recycler_view, tabs, toolbar. With tabs and pager both
      // missing, the break happens at pager and only pager is reported.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.recycler_layout;
      RelativeLayout recyclerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a LinearLayout root.
      return new FragmentTabForwardBinding((LinearLayout) rootView, pager, recyclerLayout,
          recyclerView, tabs, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with NullPointerException and the full resource name, so no field is
    // ever left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
