/*
 * Builds AnonymousAdapter objects for Dagger from three providers: a Fragment, a PreferencesHelper
 * and a CommonViewBinder. get() passes the stored providers to provideInstance. provideInstance
 * pulls one value from each provider and calls the constructor in fragment, preferences, binder
 * order, so each get() returns a new adapter. create wraps a set of providers in a factory.
 * newAnonymousAdapter skips providers when the caller already holds the three objects.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnonymousAdapter_Factory implements Factory<AnonymousAdapter> {
  /**
   * The fields are declared in a different order from the constructor parameters. The constructor
   * and provideInstance both use fragment, preferences, binder.
   */
  private final Provider<CommonViewBinder> commonViewBinderProvider;

  private final Provider<Fragment> fragmentProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public AnonymousAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public AnonymousAdapter get() {
    return provideInstance(fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static AnonymousAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // Each provider is queried on every call, so whether the fragment, helper or binder is shared
    // between adapters depends on the providers, not on this factory.
    return new AnonymousAdapter(
        fragmentProvider.get(),
        preferencesHelperProvider.get(),
        commonViewBinderProvider.get());
  }

  public static AnonymousAdapter_Factory create(Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new AnonymousAdapter_Factory(fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static AnonymousAdapter newAnonymousAdapter(Fragment fragment,
      PreferencesHelper preferencesHelper,
      CommonViewBinder commonViewBinder) {
    return new AnonymousAdapter(fragment, preferencesHelper, commonViewBinder);
  }
}
