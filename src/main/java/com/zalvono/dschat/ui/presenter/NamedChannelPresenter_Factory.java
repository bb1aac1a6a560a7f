/*
 * Dagger factory that builds NamedChannelPresenter from providers of AccountManager and
 * PreferencesHelper. get goes through provideInstance, which calls each provider's get once per
 * presenter, so every get returns a fresh instance with no caching at this level. create only
 * stores the two providers. newNamedChannelPresenter skips the providers and takes ready-made
 * dependencies directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NamedChannelPresenter_Factory implements Factory<NamedChannelPresenter> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public NamedChannelPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public NamedChannelPresenter get() {
    // Every call builds a new presenter, so sharing an instance depends on the component that
    // holds this factory.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static NamedChannelPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedChannelPresenter(
        accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static NamedChannelPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new NamedChannelPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static NamedChannelPresenter newNamedChannelPresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new NamedChannelPresenter(accountManager, preferencesHelper);
  }
}
