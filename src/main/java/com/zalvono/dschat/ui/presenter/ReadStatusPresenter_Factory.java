/*
 * Produces ReadStatusPresenter objects for dependency injection, each built from an
 * AccountManager. get() fetches that dependency from the stored provider on every call and returns
 * a new presenter. create makes a factory from a provider, and newReadStatusPresenter builds a
 * presenter straight from an AccountManager the caller passes in.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReadStatusPresenter_Factory implements Factory<ReadStatusPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public ReadStatusPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ReadStatusPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static ReadStatusPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new ReadStatusPresenter(accountManagerProvider.get());
  }

  public static ReadStatusPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new ReadStatusPresenter_Factory(accountManagerProvider);
  }

  public static ReadStatusPresenter newReadStatusPresenter(AccountManager accountManager) {
    return new ReadStatusPresenter(accountManager);
  }
}
