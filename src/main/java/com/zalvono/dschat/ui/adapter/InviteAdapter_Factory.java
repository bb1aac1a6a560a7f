/*
 * Builds InviteAdapter instances for dependency injection from three providers. get pulls one
 * value from each provider and calls the constructor, so each call to get returns a new adapter.
 * create wraps the providers in a factory, and newInviteAdapter builds an adapter from values
 * already at hand.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteAdapter_Factory implements Factory<InviteAdapter> {
  /**
   * Providers stay unread until get is called, so the fragment and helpers are fetched at each
   * construction, not when the factory is made.
   */
  private final Provider<Fragment> fragmentProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public InviteAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public InviteAdapter get() {
    return provideInstance(fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static InviteAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // Provider values are passed in constructor order: fragment, preferences helper, then view
    // binder.
    return new InviteAdapter(
        fragmentProvider.get(), preferencesHelperProvider.get(), commonViewBinderProvider.get());
  }

  public static InviteAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new InviteAdapter_Factory(
        fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static InviteAdapter newInviteAdapter(
      Fragment fragment,
      PreferencesHelper preferencesHelper,
      CommonViewBinder commonViewBinder) {
    return new InviteAdapter(fragment, preferencesHelper, commonViewBinder);
  }
}
