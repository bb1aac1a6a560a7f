/*
 * Fills five view fields of a TabForwardFragment from the inflated layout and clears them again.
 * bind looks up each view by its resource id as a required view and casts it to the field's type,
 * and unbind sets all five fields back to null. The fragment must therefore not touch these fields
 * after unbind runs.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;

public class TabForwardFragment$$ViewBinder<T extends TabForwardFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The description string names the field in the error that ButterKnife raises when the id is
    // missing from the layout or the view has the wrong type.
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar,
        "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mTabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabs,
        "field 'mTabLayout'"), R.id.tabs, "field 'mTabLayout'");
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager,
        "field 'mViewPager'"), R.id.pager, "field 'mViewPager'");
    target.mRecyclerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.recycler_layout, "field 'mRecyclerLayout'"), R.id.recycler_layout, "field 'mRecyclerLayout'");
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view,
        "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the destroyed view hierarchy be collected while the fragment
    // itself lives on.
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRecyclerLayout = null;
    target.mRecyclerView = null;
  }
}
