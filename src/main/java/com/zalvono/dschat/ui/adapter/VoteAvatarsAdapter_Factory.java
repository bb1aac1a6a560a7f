/*
 * Builds VoteAvatarsAdapter instances for dependency injection. provideInstance first calls the
 * four-argument constructor with one value from each provider. It then sets the same four fields
 * again through VoteAvatarsAdapter_MembersInjector with a second value from each provider, so each
 * provider is asked twice per adapter. create only wraps the providers, and newVoteAvatarsAdapter
 * constructs from ready values without the field step.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteAvatarsAdapter_Factory implements Factory<VoteAvatarsAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public VoteAvatarsAdapter_Factory(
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
  public VoteAvatarsAdapter get() {
    // Returns a new adapter on every call.
    return provideInstance(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static VoteAvatarsAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<CommonViewBinder> commonViewBinderProvider) {
    VoteAvatarsAdapter instance = new VoteAvatarsAdapter(fragmentProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get(), commonViewBinderProvider.get());
    // The injected values overwrite those the constructor just stored; with an unscoped provider
    // the two can be different objects, and the adapter keeps the injected one.
    VoteAvatarsAdapter_MembersInjector.injectMCommonViewBinder(instance, commonViewBinderProvider.get());
    VoteAvatarsAdapter_MembersInjector.injectMFragment(instance, fragmentProvider.get());
    VoteAvatarsAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
    VoteAvatarsAdapter_MembersInjector.injectMPreferencesHelper(instance, preferencesHelperProvider.get());
    return instance;
  }

  public static VoteAvatarsAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<CommonViewBinder> commonViewBinderProvider) {
    // No provider is queried until get() runs.
    return new VoteAvatarsAdapter_Factory(fragmentProvider, accountManagerProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  /**
   * Unlike provideInstance, this leaves the fields holding exactly the constructor arguments.
   */
  public static VoteAvatarsAdapter newVoteAvatarsAdapter(Fragment fragment, AccountManager accountManager, PreferencesHelper preferencesHelper, CommonViewBinder commonViewBinder) {
    return new VoteAvatarsAdapter(fragment, accountManager, preferencesHelper, commonViewBinder);
  }
}
