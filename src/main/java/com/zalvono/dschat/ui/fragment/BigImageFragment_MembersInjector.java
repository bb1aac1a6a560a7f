/*
 * Sets the presenter and pager adapter of a BigImageFragment from Dagger providers. injectMembers
 * asks each provider once per call and writes the result straight into the fragment's fields,
 * which therefore cannot be private. The static helpers each set a single field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.BigImagePagerAdapter;
import com.zalvono.dschat.ui.presenter.BigImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BigImageFragment_MembersInjector implements MembersInjector<BigImageFragment> {
  private final Provider<BigImagePresenter> mPresenterProvider;

  private final Provider<BigImagePagerAdapter> mPagerAdapterProvider;

  public BigImageFragment_MembersInjector(
      Provider<BigImagePresenter> mPresenterProvider,
      Provider<BigImagePagerAdapter> mPagerAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPagerAdapterProvider = mPagerAdapterProvider;
  }

  public static MembersInjector<BigImageFragment> create(
      Provider<BigImagePresenter> mPresenterProvider,
      Provider<BigImagePagerAdapter> mPagerAdapterProvider) {
    return new BigImageFragment_MembersInjector(
        mPresenterProvider, mPagerAdapterProvider);
  }

  @Override
  public void injectMembers(BigImageFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPagerAdapter(instance, mPagerAdapterProvider.get());
  }

  public static void injectMPresenter(
      BigImageFragment instance, BigImagePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPagerAdapter(
      BigImageFragment instance, BigImagePagerAdapter mPagerAdapter) {
    instance.mPagerAdapter = mPagerAdapter;
  }
}
