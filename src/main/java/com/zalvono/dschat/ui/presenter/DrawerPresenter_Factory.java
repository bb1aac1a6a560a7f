/*
 * Creates DrawerPresenter instances for dependency injection from providers of the account manager
 * and the preferences helper. get and provideInstance read both providers on each call and
 * construct a new presenter every time. create only stores the providers, and newDrawerPresenter
 * builds a presenter from ready values.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawerPresenter_Factory implements Factory<DrawerPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public DrawerPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public DrawerPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static DrawerPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Provider values are passed in constructor order, account manager first, and the same two
    // values also go to the CommonPresenter superclass.
    return new DrawerPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static DrawerPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DrawerPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static DrawerPresenter newDrawerPresenter(
      AccountManager accountManager, PreferencesHelper prefsHelper) {
    return new DrawerPresenter(accountManager, prefsHelper);
  }
}
