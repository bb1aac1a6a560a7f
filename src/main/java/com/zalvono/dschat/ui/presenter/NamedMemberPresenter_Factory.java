/*
 * Dagger factory that builds a NamedMemberPresenter from an AccountManager provider, with a new
 * presenter for every get().
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NamedMemberPresenter_Factory implements Factory<NamedMemberPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public NamedMemberPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public NamedMemberPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static NamedMemberPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    return new NamedMemberPresenter(accountManagerProvider.get());
  }

  public static NamedMemberPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new NamedMemberPresenter_Factory(accountManagerProvider);
  }

  /**
   * For callers already holding an AccountManager; the provider is not consulted.
   */
  public static NamedMemberPresenter newNamedMemberPresenter(AccountManager accountManager) {
    return new NamedMemberPresenter(accountManager);
  }
}
