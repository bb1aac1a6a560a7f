/*
 * Dagger members injector for the passcode-change fragment. It keeps Providers for the presenter
 * and the preferences helper, and injectMembers writes one value from each into the fragment
 * through static setters.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ChangePasscodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasscodeFragment_MembersInjector implements MembersInjector<ChangePasscodeFragment> {
  private final Provider<ChangePasscodePresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ChangePasscodeFragment_MembersInjector(
      Provider<ChangePasscodePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<ChangePasscodeFragment> create(
      Provider<ChangePasscodePresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ChangePasscodeFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider);
  }

  /**
   * Each provider is read once per call, so injecting the same fragment twice fetches new values
   * and overwrites the fields.
   */
  @Override
  public void injectMembers(ChangePasscodeFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  /**
   * Writes the field directly, so the field has to stay visible from this package.
   */
  public static void injectMPresenter(
      ChangePasscodeFragment instance, ChangePasscodePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      ChangePasscodeFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
