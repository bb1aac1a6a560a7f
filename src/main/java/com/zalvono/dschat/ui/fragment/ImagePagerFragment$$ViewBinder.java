/*
 * Finds the toolbar and the view pager by id in the given source and stores them in the fragment's
 * fields, then sets both fields back to null on unbind.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class ImagePagerFragment$$ViewBinder<T extends ImagePagerFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    }

    /**
     * This runs through ButterKnife.unbind in the fragment's onDestroyView, so the fragment stops
     * holding views that are being destroyed.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mViewPager = null;
    }
}
