/*
 * Supplies VoteResultAdapter objects to Dagger from four providers: the fragment, account manager,
 * preferences helper and common view binder. The factory only stores the providers and resolves
 * nothing until get. get calls provideInstance, which reads each provider once and builds a new
 * adapter, so every get yields a separate adapter. create is the static entry that wraps the
 * providers, and newVoteResultAdapter builds an adapter directly from dependencies already in
 * hand.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteResultAdapter_Factory implements Factory<VoteResultAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public VoteResultAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public VoteResultAdapter get() {
    return provideInstance(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static VoteResultAdapter provideInstance(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // Providers are read in the constructor's parameter order, and each value is whatever its
    // provider returns at this call.
    return new VoteResultAdapter(fragmentProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get(), commonViewBinderProvider.get());
  }

  public static VoteResultAdapter_Factory create(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new VoteResultAdapter_Factory(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the four dependencies.
   */
  public static VoteResultAdapter newVoteResultAdapter(Fragment fragment,
      AccountManager accountManager, PreferencesHelper preferencesHelper,
      CommonViewBinder commonViewBinder) {
    return new VoteResultAdapter(fragment, accountManager, preferencesHelper, commonViewBinder);
  }
}
