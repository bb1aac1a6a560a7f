/*
 * Dagger member injector that gives a SocketWorker its AccountManager. It stores one provider, and
 * injectMembers calls its get() and assigns the result through the static setter. The field stays
 * null until injectMembers runs.
 */
package com.zalvono.dschat.data.worker;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocketWorker_MembersInjector implements MembersInjector<SocketWorker> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public SocketWorker_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<SocketWorker> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new SocketWorker_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(SocketWorker instance) {
    // A fresh get() for each worker injected; sharing depends on the provider's scope.
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMAccountManager(SocketWorker instance, AccountManager mAccountManager) {
    // Needs a non-private mAccountManager field in SocketWorker.
    instance.mAccountManager = mAccountManager;
  }
}
