/*
 * Binds TabBookmarkFragment's tab strip and pager. bind looks up the tabs and pager views in the
 * source, casts them to the field types and stores them. unbind sets both fields to null, so the
 * fragment holds no views once its layout is gone.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;

public class TabBookmarkFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.TabBookmarkFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
