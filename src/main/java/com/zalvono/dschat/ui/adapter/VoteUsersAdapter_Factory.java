/*
 * Supplies VoteUsersAdapter objects to Dagger from a fragment provider and a common view binder
 * provider. get resolves both providers on each call through provideInstance and builds a new
 * adapter, so no adapter is shared between calls. create wraps the providers in a factory, and
 * newVoteUsersAdapter constructs an adapter straight from dependencies already resolved.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoteUsersAdapter_Factory implements Factory<VoteUsersAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public VoteUsersAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public VoteUsersAdapter get() {
    return provideInstance(fragmentProvider, commonViewBinderProvider);
  }

  public static VoteUsersAdapter provideInstance(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new VoteUsersAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
  }

  public static VoteUsersAdapter_Factory create(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new VoteUsersAdapter_Factory(fragmentProvider, commonViewBinderProvider);
  }

  public static VoteUsersAdapter newVoteUsersAdapter(Fragment fragment,
      CommonViewBinder commonViewBinder) {
    return new VoteUsersAdapter(fragment, commonViewBinder);
  }
}
