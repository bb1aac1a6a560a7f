/*
 * Dagger factory for NamedInvitePresenter: get() asks both providers for their instances and
 * constructs a fresh presenter each time.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NamedInvitePresenter_Factory implements Factory<NamedInvitePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public NamedInvitePresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public NamedInvitePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Used by get(); each call fetches one instance from each provider, so any sharing of
   * AccountManager or PreferencesHelper comes from how those providers are scoped.
   */
  public static NamedInvitePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedInvitePresenter(
        accountManagerProvider.get(),
        preferencesHelperProvider.get());
  }

  public static NamedInvitePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedInvitePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Constructs a presenter directly from given instances, skipping the providers.
   */
  public static NamedInvitePresenter newNamedInvitePresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new NamedInvitePresenter(accountManager, preferencesHelper);
  }
}
