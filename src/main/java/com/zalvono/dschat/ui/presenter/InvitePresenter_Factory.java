/*
 * Dagger factory that builds InvitePresenter from providers of AccountManager and
 * PreferencesHelper. It sits in the presenter's package because that constructor is
 * package-private.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvitePresenter_Factory implements Factory<InvitePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public InvitePresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public InvitePresenter get() {
    // Calls both providers on every get(), so each call constructs a new presenter; nothing is
    // cached at this level.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static InvitePresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new InvitePresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static InvitePresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new InvitePresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Builds a presenter directly from ready instances, bypassing the providers entirely.
   */
  public static InvitePresenter newInvitePresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new InvitePresenter(accountManager, preferencesHelper);
  }
}
