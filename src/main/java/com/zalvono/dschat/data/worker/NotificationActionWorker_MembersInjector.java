/*
 * Dagger member injector that fills the AccountManager, PreferencesHelper and AppUpdateManager
 * fields of a NotificationActionWorker. The constructor, or create(), stores three providers.
 * injectMembers then calls get() on each in a fixed order and passes each result to a static
 * setter that writes the field directly. Each static setter can also be called alone to set one
 * field. The fields are assigned after construction, so the worker sees null in them until
 * injectMembers has run.
 */
package com.zalvono.dschat.data.worker;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.AppUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final, with one provider per injected field.
 */
public final class NotificationActionWorker_MembersInjector implements MembersInjector<NotificationActionWorker> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AppUpdateManager> mAppUpdateManagerProvider;

  public NotificationActionWorker_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAppUpdateManagerProvider = mAppUpdateManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<NotificationActionWorker> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider) {
    return new NotificationActionWorker_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mAppUpdateManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActionWorker instance) {
    // Each call asks every provider again, so whether two workers share an instance depends on the
    // provider's scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAppUpdateManager(instance, mAppUpdateManagerProvider.get());
  }

  public static void injectMAccountManager(NotificationActionWorker instance,
      AccountManager mAccountManager) {
    // A direct field write, so mAccountManager must stay non-private in NotificationActionWorker
    // for this package-level access to compile.
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(NotificationActionWorker instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAppUpdateManager(NotificationActionWorker instance,
      AppUpdateManager mAppUpdateManager) {
    instance.mAppUpdateManager = mAppUpdateManager;
  }
}
