/*
 * Dagger member injector that sets the AccountManager and PreferencesHelper fields of a
 * PackageUpdateWorker. It keeps two providers from the constructor or create(). injectMembers
 * calls get() on each, account manager first, and hands the result to a static setter that assigns
 * the field directly. The setters can also be called one at a time. Until injectMembers runs, both
 * fields keep their default null.
 */
package com.zalvono.dschat.data.worker;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final, with one provider per injected field.
 */
public final class PackageUpdateWorker_MembersInjector implements MembersInjector<PackageUpdateWorker> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public PackageUpdateWorker_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<PackageUpdateWorker> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new PackageUpdateWorker_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(PackageUpdateWorker instance) {
    // A new get() per call, so sharing between workers follows the provider's scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMAccountManager(PackageUpdateWorker instance,
      AccountManager mAccountManager) {
    // This assignment needs the field to be visible in the package, so it cannot become private.
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(PackageUpdateWorker instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
