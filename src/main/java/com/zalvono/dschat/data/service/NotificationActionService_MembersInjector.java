/*
 * Fills the four injectable fields of NotificationActionService from providers. injectMembers asks
 * each provider for one value and assigns it straight to the matching field, in the order context,
 * account manager, preferences helper, update manager. The static inject methods each set a single
 * field and can be called on their own. They write the fields directly, so those fields must stay
 * visible within this package.
 */
package com.zalvono.dschat.data.service;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.AppUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionService_MembersInjector implements MembersInjector<NotificationActionService> {
  private final Provider<Context> mContextProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AppUpdateManager> mAppUpdateManagerProvider;

  public NotificationActionService_MembersInjector(Provider<Context> mContextProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAppUpdateManagerProvider = mAppUpdateManagerProvider;
  }

  /**
   * Equivalent to the constructor; the providers are stored as given and are not called until
   * injectMembers runs.
   */
  public static MembersInjector<NotificationActionService> create(
      Provider<Context> mContextProvider, Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider) {
    return new NotificationActionService_MembersInjector(mContextProvider, mAccountManagerProvider, mPreferencesHelperProvider, mAppUpdateManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    injectMContext(instance, mContextProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAppUpdateManager(instance, mAppUpdateManagerProvider.get());
  }

  /**
   * Assigns without a null check; passing null leaves the field null.
   */
  public static void injectMContext(NotificationActionService instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMAccountManager(NotificationActionService instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(NotificationActionService instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAppUpdateManager(NotificationActionService instance,
      AppUpdateManager mAppUpdateManager) {
    instance.mAppUpdateManager = mAppUpdateManager;
  }
}
