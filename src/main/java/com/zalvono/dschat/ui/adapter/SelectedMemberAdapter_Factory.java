/*
 * Builds SelectedMemberAdapter instances for Dagger from a Fragment provider and a
 * CommonViewBinder provider. get and provideInstance resolve both providers on every call and
 * return a new adapter each time, with no caching. create only wraps the providers, and
 * newSelectedMemberAdapter takes values that are already resolved.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectedMemberAdapter_Factory implements Factory<SelectedMemberAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public SelectedMemberAdapter_Factory(
        Provider<Fragment> fragmentProvider,
        Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  /**
   * Each call produces a separate adapter with its own unfiltered list, shown list and query
   * state.
   */
  @Override 
  public SelectedMemberAdapter get() {
    SelectedMemberAdapter instance = new SelectedMemberAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
    return instance;
  }

  public static SelectedMemberAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new SelectedMemberAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
  }

  public static SelectedMemberAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new SelectedMemberAdapter_Factory(fragmentProvider, commonViewBinderProvider);
  }

  public static SelectedMemberAdapter newSelectedMemberAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
    return new SelectedMemberAdapter(fragment, commonViewBinder);
  }
}
