/*
 * Builds CommonViewBinder instances for Dagger in two steps. First the constructor receives the
 * fragment, account manager and preferences helper, then the database helper is set through
 * CommonViewBinder_MembersInjector. The order matters because that field is not a constructor
 * argument, so it stays null until the second step. Nothing is cached here: each get() call
 * produces a new binder and asks every provider again.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonViewBinder_Factory implements Factory<CommonViewBinder> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public CommonViewBinder_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  @Override
  public CommonViewBinder get() {
    return provideInstance(fragmentProvider, accountManagerProvider, preferencesHelperProvider, mDatabaseHelperProvider);
  }

  public static CommonViewBinder provideInstance(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    // The fragment is fetched from its provider at this point, so the binder's context is whatever
    // activity that fragment has at this moment.
    CommonViewBinder instance = new CommonViewBinder(fragmentProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get());
    CommonViewBinder_MembersInjector.injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    return instance;
  }

  public static CommonViewBinder_Factory create(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new CommonViewBinder_Factory(fragmentProvider, accountManagerProvider, preferencesHelperProvider, mDatabaseHelperProvider);
  }

  /**
   * Calls only the constructor, so a binder made this way has a null mDatabaseHelper unless the
   * caller injects it.
   */
  public static CommonViewBinder newCommonViewBinder(Fragment fragment, AccountManager am,
      PreferencesHelper preferencesHelper) {
    return new CommonViewBinder(fragment, am, preferencesHelper);
  }
}
