/*
 * Supplies VoteAdapter instances for dependency injection. It holds four providers and, on each
 * request, takes one fragment, account manager, preferences helper and view binder from them and
 * passes them to the VoteAdapter constructor. The static helpers build the same adapter either
 * from providers or from values already at hand.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteAdapter_Factory implements Factory<VoteAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public VoteAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public VoteAdapter get() {
    // Each call builds a new adapter; whether calls share the same dependency objects depends on
    // how each provider is scoped.
    return provideInstance(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  /**
   * Calls get() on each provider once, in the constructor's argument order.
   */
  public static VoteAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<CommonViewBinder> commonViewBinderProvider) {
    return new VoteAdapter(fragmentProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get(), commonViewBinderProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static VoteAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<CommonViewBinder> commonViewBinderProvider) {
    return new VoteAdapter_Factory(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold the four dependencies.
   */
  public static VoteAdapter newVoteAdapter(Fragment fragment, AccountManager accountManager, PreferencesHelper preferencesHelper, CommonViewBinder commonViewBinder) {
    return new VoteAdapter(fragment, accountManager, preferencesHelper, commonViewBinder);
  }
}
