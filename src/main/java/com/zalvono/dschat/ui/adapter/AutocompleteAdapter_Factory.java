/*
 * Builds AutocompleteAdapter objects for Dagger. get() passes the stored Fragment and
 * CommonViewBinder providers to provideInstance, which reads each provider once per call and
 * constructs a new adapter. create wraps a pair of providers in a factory. newAutocompleteAdapter
 * builds directly from objects already in hand.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutocompleteAdapter_Factory implements Factory<AutocompleteAdapter> {
  private final Provider<CommonViewBinder> commonViewBinderProvider;

  private final Provider<Fragment> fragmentProvider;

  public AutocompleteAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public AutocompleteAdapter get() {
    return provideInstance(fragmentProvider, commonViewBinderProvider);
  }

  public static AutocompleteAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // The adapter constructor calls requireContext on the fragment, which throws unless the
    // fragment is attached, so a new adapter can only be built while it is.
    return new AutocompleteAdapter(
        fragmentProvider.get(),
        commonViewBinderProvider.get());
  }

  public static AutocompleteAdapter_Factory create(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new AutocompleteAdapter_Factory(fragmentProvider, commonViewBinderProvider);
  }

  public static AutocompleteAdapter newAutocompleteAdapter(Fragment fragment,
      CommonViewBinder commonViewBinder) {
    return new AutocompleteAdapter(fragment, commonViewBinder);
  }
}
