/*
 * Builds SimpleMembersAdapter instances for Dagger from a Fragment provider and a CommonViewBinder
 * provider. get and provideInstance resolve both providers on each call and return a fresh
 * adapter, never a cached one. create only stores the providers, and newSimpleMembersAdapter takes
 * already-resolved values directly.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimpleMembersAdapter_Factory implements Factory<SimpleMembersAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public SimpleMembersAdapter_Factory(
        Provider<Fragment> fragmentProvider,
        Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  /**
   * Every call yields a separate adapter with its own empty user list.
   */
  @Override 
  public SimpleMembersAdapter get() {
    SimpleMembersAdapter instance = new SimpleMembersAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
    return instance;
  }

  public static SimpleMembersAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new SimpleMembersAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
  }

  public static SimpleMembersAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new SimpleMembersAdapter_Factory(fragmentProvider, commonViewBinderProvider);
  }

  public static SimpleMembersAdapter newSimpleMembersAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
    return new SimpleMembersAdapter(fragment, commonViewBinder);
  }
}
