/*
 * Sets the profile edit fragment's three injected fields from providers. injectMembers asks each
 * provider for a value on every call, so whether the fragment shares an instance with others
 * depends on how that provider is scoped. It must run before the fragment's onCreate, which
 * already reads the account manager.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ProfileEditPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileEditFragment_MembersInjector implements MembersInjector<ProfileEditFragment> {
  private final Provider<ProfileEditPresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferenceHelperProvider;

  /**
   * Keeps the providers themselves; no values are fetched until injectMembers is called.
   */
  public ProfileEditFragment_MembersInjector(
      Provider<ProfileEditPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferenceHelperProvider = mPreferenceHelperProvider;
  }

  public static MembersInjector<ProfileEditFragment> create(
      Provider<ProfileEditPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider) {
    return new ProfileEditFragment_MembersInjector(
        mPresenterProvider, mAccountManagerProvider, mPreferenceHelperProvider);
  }

  /**
   * Fills presenter, account manager and preferences helper in that order, calling get() once per
   * field per injected fragment.
   */
  @Override
  public void injectMembers(ProfileEditFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferenceHelper(instance, mPreferenceHelperProvider.get());
  }

  /**
   * These static setters assign one field directly and can be used without an injector instance.
   */
  public static void injectMPresenter(
      ProfileEditFragment instance, ProfileEditPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(
      ProfileEditFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferenceHelper(
      ProfileEditFragment instance, PreferencesHelper mPreferenceHelper) {
    instance.mPreferenceHelper = mPreferenceHelper;
  }
}
