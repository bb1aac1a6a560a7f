/*
 * Dagger members injector for PromoteChannelFragment. It holds providers for the presenter and the
 * preferences helper. injectMembers takes one instance from each, presenter first, and writes it
 * into the matching package-private field through the static helpers. create only forwards to the
 * constructor, and each helper can set its one field alone.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.PromoteChannelPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromoteChannelFragment_MembersInjector implements MembersInjector<PromoteChannelFragment> {
  private final Provider<PromoteChannelPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public PromoteChannelFragment_MembersInjector(
      Provider<PromoteChannelPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<PromoteChannelFragment> create(
      Provider<PromoteChannelPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new PromoteChannelFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(PromoteChannelFragment instance) {
    // This must run before PromoteChannelFragment.onCreateView, which calls mPresenter at once.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(
      PromoteChannelFragment instance, PromoteChannelPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * This direct write depends on the injector sharing the fragment's package.
   */
  public static void injectMPreferencesHelper(
      PromoteChannelFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
