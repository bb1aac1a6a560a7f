/*
 * Dagger member injector that sets the AccountManager, PreferencesHelper and
 * ConnectionStateManager fields of a PostPreviewWorker. The three providers come in through the
 * constructor or the equivalent create() factory. injectMembers calls get() on each provider in
 * turn and passes each value to its own static setter, which writes the field directly. Callers
 * can also use a single setter to fill one field. The worker's fields are null until injectMembers
 * has run, so anything reading them earlier sees no manager.
 */
package com.zalvono.dschat.data.worker;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPreviewWorker_MembersInjector implements MembersInjector<PostPreviewWorker> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ConnectionStateManager> mConnectionStateManagerProvider;

  public PostPreviewWorker_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ConnectionStateManager> mConnectionStateManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mConnectionStateManagerProvider = mConnectionStateManagerProvider;
  }

  public static MembersInjector<PostPreviewWorker> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ConnectionStateManager> mConnectionStateManagerProvider) {
    return new PostPreviewWorker_MembersInjector(mAccountManagerProvider, mPreferencesHelperProvider, mConnectionStateManagerProvider);
  }

  @Override
  public void injectMembers(PostPreviewWorker instance) {
    // Provider order fixes the order of get() calls. Each call may yield a new or shared instance,
    // depending on scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMConnectionStateManager(instance, mConnectionStateManagerProvider.get());
  }

  public static void injectMAccountManager(PostPreviewWorker instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(PostPreviewWorker instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMConnectionStateManager(PostPreviewWorker instance,
      ConnectionStateManager mConnectionStateManager) {
    // A direct write, so mConnectionStateManager must be at least package-visible in
    // PostPreviewWorker.
    instance.mConnectionStateManager = mConnectionStateManager;
  }
}
