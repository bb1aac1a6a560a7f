/*
 * Fills the three @Inject fields of a ProfileFragment from providers. injectMembers takes one
 * instance from each provider, in the order presenter, account manager, preferences helper, and
 * writes it straight into the matching package-private field through a static helper. Each helper
 * can also be called alone to set a single field. Nothing is cached here, so whether instances are
 * shared depends on each provider's scope.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.ProfilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfilePresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ProfileFragment_MembersInjector(
      Provider<ProfilePresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  /**
   * Only forwards to the constructor; the providers are stored, not queried.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<ProfilePresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ProfileFragment_MembersInjector(
        mPresenterProvider, mAccountManagerProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // This must run before ProfileFragment.onCreateView, which calls mPresenter straight away.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  /**
   * This direct field write works only because the injector shares the fragment's package.
   */
  public static void injectMPresenter(
      ProfileFragment instance, ProfilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(
      ProfileFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(
      ProfileFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
