/*
 * Builds SnoozePresenter for Dagger from providers of AccountManager and PreferencesHelper. get()
 * goes through provideInstance, which reads both providers and constructs a new presenter each
 * time. create wraps the providers in a factory, and newSnoozePresenter builds directly from ready
 * instances.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnoozePresenter_Factory implements Factory<SnoozePresenter> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SnoozePresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public SnoozePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static SnoozePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Provider order matches the constructor: AccountManager first, then PreferencesHelper.
    return new SnoozePresenter(
        accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static SnoozePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SnoozePresenter_Factory(
        accountManagerProvider, preferencesHelperProvider);
  }

  public static SnoozePresenter newSnoozePresenter(
      AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new SnoozePresenter(accountManager, preferencesHelper);
  }
}
