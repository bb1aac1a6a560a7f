/*
 * Fills the three injected fields of an ImagePagerFragment: an AccountManager, an
 * ImagePagerPresenter and a CommonViewBinder. One provider per dependency is kept from the
 * constructor or from create. injectMembers draws a value from each provider, in that order, and
 * assigns it through the static inject methods. These methods write the fragment's fields
 * directly, so the fields must be visible to this package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.presenter.ImagePagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagePagerFragment_MembersInjector implements MembersInjector<ImagePagerFragment> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ImagePagerPresenter> mPresenterProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public ImagePagerFragment_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ImagePagerPresenter> mPresenterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<ImagePagerFragment> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ImagePagerPresenter> mPresenterProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new ImagePagerFragment_MembersInjector(
        mAccountManagerProvider, mPresenterProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(ImagePagerFragment instance) {
    // Each injection makes a new get call, so reinjecting can replace the fragment's objects,
    // depending on each provider's scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  /**
   * Can be called on its own to set one field, for instance when only the account manager must be
   * replaced.
   */
  public static void injectMAccountManager(
      ImagePagerFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPresenter(
      ImagePagerFragment instance, ImagePagerPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMCommonViewBinder(
      ImagePagerFragment instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
