/*
 * Dagger Factory for UrlPresenter. Each get() builds a presenter with the account manager, then
 * sets the same dependency on the inherited LoadMoreBasePresenter field, calling the provider once
 * for each.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UrlPresenter_Factory implements Factory<UrlPresenter> {
  private final Provider<AccountManager> mAccountManagerAndAccountManagerProvider;

  public UrlPresenter_Factory(Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    this.mAccountManagerAndAccountManagerProvider = mAccountManagerAndAccountManagerProvider;
  }

  @Override
  public UrlPresenter get() {
    return provideInstance(mAccountManagerAndAccountManagerProvider);
  }

  public static UrlPresenter provideInstance(
      Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    UrlPresenter instance = new UrlPresenter(mAccountManagerAndAccountManagerProvider.get());
    // The base class has its own injected account manager field, which is set here after
    // construction.
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(
        instance, mAccountManagerAndAccountManagerProvider.get());
    return instance;
  }

  public static UrlPresenter_Factory create(
      Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    return new UrlPresenter_Factory(mAccountManagerAndAccountManagerProvider);
  }

  /**
   * Builds without the base-class field injection that provideInstance performs.
   */
  public static UrlPresenter newUrlPresenter(AccountManager accountManager) {
    return new UrlPresenter(accountManager);
  }
}
