/*
 * Sets the account manager field of SocketService from a provider, calling get() once per
 * injectMembers call and writing the package-visible field directly.
 */
package com.zalvono.dschat.data.service;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocketService_MembersInjector implements MembersInjector<SocketService> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public SocketService_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<SocketService> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new SocketService_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(SocketService instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * Sets the field without a provider; the value is assigned unchecked, so null is stored as null.
   */
  public static void injectMAccountManager(SocketService instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
