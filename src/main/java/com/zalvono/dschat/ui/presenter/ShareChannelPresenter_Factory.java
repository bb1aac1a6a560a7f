/*
 * Lets Dagger build ShareChannelPresenter through its Factory interface. get pulls one
 * AccountManager and one PreferencesHelper from the stored Providers and hands them, in that
 * order, to the constructor. create wraps the two providers, and newShareChannelPresenter builds a
 * presenter directly from objects the caller already has, without any provider.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareChannelPresenter_Factory implements Factory<ShareChannelPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ShareChannelPresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ShareChannelPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static ShareChannelPresenter provideInstance(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // The providers are consulted on each call and nothing is cached here, so two get calls yield
    // two presenters, which share dependencies only if the providers return the same ones.
    return new ShareChannelPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ShareChannelPresenter_Factory create(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ShareChannelPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static ShareChannelPresenter newShareChannelPresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new ShareChannelPresenter(accountManager, preferencesHelper);
  }
}
