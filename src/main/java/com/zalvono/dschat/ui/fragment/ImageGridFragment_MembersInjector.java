/*
 * Supplies an ImageGridFragment with its presenter and image grid adapter from two Dagger
 * providers. injectMembers draws one value per provider on each call and assigns it through the
 * static helpers; create wraps the constructor.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.adapter.ImageGridAdapter;
import com.zalvono.dschat.ui.presenter.ImageGridPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageGridFragment_MembersInjector implements MembersInjector<ImageGridFragment> {
  private final Provider<ImageGridPresenter> mPresenterProvider;

  private final Provider<ImageGridAdapter> mAdapterProvider;

  public ImageGridFragment_MembersInjector(
      Provider<ImageGridPresenter> mPresenterProvider,
      Provider<ImageGridAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  @Override
  public void injectMembers(ImageGridFragment instance) {
    // Both fields are assigned directly, so they must stay non-private in ImageGridFragment, and
    // each call overwrites whatever they held.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static MembersInjector<ImageGridFragment> create(
      Provider<ImageGridPresenter> mPresenterProvider,
      Provider<ImageGridAdapter> mAdapterProvider) {    
      return new ImageGridFragment_MembersInjector(
          mPresenterProvider,
          mAdapterProvider);
  }

  public static void injectMPresenter(ImageGridFragment instance, ImageGridPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(ImageGridFragment instance, ImageGridAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
