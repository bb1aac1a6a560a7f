/*
 * Builds SimpleMemberPresenter for Dagger. get() and provideInstance read the AccountManager
 * provider and construct a new presenter on each call; create wraps a provider, and
 * newSimpleMemberPresenter builds from a ready AccountManager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimpleMemberPresenter_Factory implements Factory<SimpleMemberPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public SimpleMemberPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SimpleMemberPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static SimpleMemberPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new SimpleMemberPresenter(accountManagerProvider.get());
  }

  public static SimpleMemberPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new SimpleMemberPresenter_Factory(accountManagerProvider);
  }

  /**
   * Bypasses the provider for callers that already hold an AccountManager.
   */
  public static SimpleMemberPresenter newSimpleMemberPresenter(AccountManager accountManager) {
    return new SimpleMemberPresenter(accountManager);
  }
}
