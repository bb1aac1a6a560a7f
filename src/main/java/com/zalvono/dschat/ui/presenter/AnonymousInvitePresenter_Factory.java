/*
 * Dagger factory that builds AnonymousInvitePresenter from an AccountManager provider and a
 * PreferencesHelper provider. get() resolves both providers and constructs a new presenter on
 * every call. create wraps the two providers, and newAnonymousInvitePresenter builds a presenter
 * from instances already in hand without using any provider.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnonymousInvitePresenter_Factory implements Factory<AnonymousInvitePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public AnonymousInvitePresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public AnonymousInvitePresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static AnonymousInvitePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Both providers are asked again on each call, so presenters share an AccountManager or
    // PreferencesHelper only if a provider returns the same object.
    return new AnonymousInvitePresenter(
        accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static AnonymousInvitePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new AnonymousInvitePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static AnonymousInvitePresenter newAnonymousInvitePresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new AnonymousInvitePresenter(accountManager, preferencesHelper);
  }
}
