/*
 * Dagger factory for DrawerAdapter, which is built by its constructor rather than by a module
 * method. get resolves the Fragment, AccountManager and PreferencesHelper providers in that order
 * and passes them straight to the constructor, so each call yields a new adapter. There is no null
 * check on the result because a constructor cannot return null.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawerAdapter_Factory implements Factory<DrawerAdapter> {
  private final Provider<Fragment> fragmentProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public DrawerAdapter_Factory(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public DrawerAdapter get() {
    return provideInstance(fragmentProvider, accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * The order of the get calls matches the constructor's parameter order: fragment, account
   * manager, preferences.
   */
  public static DrawerAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DrawerAdapter(fragmentProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static DrawerAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DrawerAdapter_Factory(fragmentProvider, accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Builds an adapter from values already in hand and does not touch the providers.
   */
  public static DrawerAdapter newDrawerAdapter(Fragment fragment, AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new DrawerAdapter(fragment, accountManager, preferencesHelper);
  }
}
