/*
 * Dagger factory for NamedCreatePresenter: get() pulls the current AccountManager and
 * PreferencesHelper from their providers and builds a new presenter on every call, with no caching
 * of its own.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NamedCreatePresenter_Factory implements Factory<NamedCreatePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public NamedCreatePresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public NamedCreatePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Shared by get(); calls each Provider.get() once per invocation, so whether dependencies are
   * shared is decided by the providers, not here.
   */
  public static NamedCreatePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedCreatePresenter(
        accountManagerProvider.get(),
        preferencesHelperProvider.get());
  }

  public static NamedCreatePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedCreatePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Builds a presenter straight from instances the caller already has, bypassing the providers.
   */
  public static NamedCreatePresenter newNamedCreatePresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new NamedCreatePresenter(accountManager, preferencesHelper);
  }
}
