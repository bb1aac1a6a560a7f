/*
 * Dagger member injector that fills the AccountManager, PreferencesHelper and ApiManager fields of
 * a SyncWorker. The constructor or create() keeps three providers. injectMembers asks each for a
 * value with get(), in declaration order, and writes it through a static setter that assigns the
 * field directly. Each setter can also be used alone. Before injectMembers runs, the three fields
 * hold null.
 */
package com.zalvono.dschat.data.worker;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncWorker_MembersInjector implements MembersInjector<SyncWorker> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public SyncWorker_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<SyncWorker> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new SyncWorker_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(SyncWorker instance) {
    // get() runs on every call, so whether SyncWorkers share these objects is decided by each
    // provider's scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMAccountManager(SyncWorker instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(SyncWorker instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMApiManager(SyncWorker instance, ApiManager mApiManager) {
    // A direct assignment, so mApiManager in SyncWorker must not be private.
    instance.mApiManager = mApiManager;
  }
}
