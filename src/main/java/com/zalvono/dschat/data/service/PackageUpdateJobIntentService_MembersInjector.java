/*
 * Sets the preferences helper and account manager fields of PackageUpdateJobIntentService. Each
 * injectMembers call takes one value from each provider, preferences helper first. The static
 * setters write the package-visible fields directly and can fill either field alone.
 */
package com.zalvono.dschat.data.service;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackageUpdateJobIntentService_MembersInjector implements MembersInjector<PackageUpdateJobIntentService> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public PackageUpdateJobIntentService_MembersInjector(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  /**
   * Stores the providers without calling them.
   */
  public static MembersInjector<PackageUpdateJobIntentService> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new PackageUpdateJobIntentService_MembersInjector(mPreferencesHelperProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(PackageUpdateJobIntentService instance) {
    // Both fields are set in the same call, which is why the service can treat a non-null
    // preferences helper as meaning the account manager was injected too.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMPreferencesHelper(PackageUpdateJobIntentService instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAccountManager(PackageUpdateJobIntentService instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
