/*
 * Binds TabPostFragment's tab strip and pager. bind finds the tabs and pager views in the source,
 * casts them and assigns the two fields. unbind sets both fields back to null so the fragment
 * keeps no reference to a discarded layout.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;

public class TabPostFragment$$ViewBinder<T extends com.zalvono.dschat.ui.fragment.TabPostFragment> implements ButterKnife.ViewBinder<T> {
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
