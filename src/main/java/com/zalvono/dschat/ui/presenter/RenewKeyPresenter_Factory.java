/*
 * Supplies RenewKeyPresenter to dependency injection and holds providers for both of its
 * dependencies, AccountManager and PreferencesHelper. get() asks each provider once per call and
 * passes the two results to the constructor in that order, so every get() yields a new presenter.
 * create builds the factory from the two providers. newRenewKeyPresenter builds a presenter
 * directly from instances the caller already holds, bypassing the providers.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RenewKeyPresenter_Factory implements Factory<RenewKeyPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public RenewKeyPresenter_Factory(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public RenewKeyPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static RenewKeyPresenter provideInstance(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new RenewKeyPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static RenewKeyPresenter_Factory create(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new RenewKeyPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static RenewKeyPresenter newRenewKeyPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new RenewKeyPresenter(accountManager, preferencesHelper);
  }
}
