/*
 * Fills a RenewKeyFragment's presenter and preferences fields from two providers. injectMembers
 * obtains the presenter first and then the preferences, passing each to a static setter that can
 * also set that single field on its own. The fragment fields must stay visible within this package
 * for these direct writes to compile.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.RenewKeyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RenewKeyFragment_MembersInjector implements MembersInjector<RenewKeyFragment> {
  private final Provider<RenewKeyPresenter> mPresenterProvider;
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public RenewKeyFragment_MembersInjector(Provider<RenewKeyPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<RenewKeyFragment> create(
      Provider<RenewKeyPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new RenewKeyFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(RenewKeyFragment instance) {
    // Calling this again fetches from both providers again and replaces both fields.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(RenewKeyFragment instance, RenewKeyPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(RenewKeyFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
