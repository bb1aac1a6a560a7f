/*
 * Fills the account manager, preferences helper and connection state manager fields of
 * PostPreviewService from three providers. injectMembers calls get() once on each provider per
 * call and assigns the results in that order. The static methods each set one field by writing it
 * directly, so the service's fields must be reachable from this package.
 */
package com.zalvono.dschat.data.service;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPreviewService_MembersInjector implements MembersInjector<PostPreviewService> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ConnectionStateManager> mConnectionStateManagerProvider;

  public PostPreviewService_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ConnectionStateManager> mConnectionStateManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mConnectionStateManagerProvider = mConnectionStateManagerProvider;
  }

  /**
   * Same as the constructor; no provider is called until injectMembers runs.
   */
  public static MembersInjector<PostPreviewService> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ConnectionStateManager> mConnectionStateManagerProvider) {
    return new PostPreviewService_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mConnectionStateManagerProvider);
  }

  @Override
  public void injectMembers(PostPreviewService instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMConnectionStateManager(instance, mConnectionStateManagerProvider.get());
  }

  public static void injectMAccountManager(PostPreviewService instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(PostPreviewService instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  /**
   * Can be called alone to replace just the connection state manager without touching the other
   * two fields.
   */
  public static void injectMConnectionStateManager(PostPreviewService instance,
      ConnectionStateManager mConnectionStateManager) {
    instance.mConnectionStateManager = mConnectionStateManager;
  }
}
