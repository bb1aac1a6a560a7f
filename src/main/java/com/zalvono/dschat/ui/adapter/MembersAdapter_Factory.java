/*
 * Builds MembersAdapter instances for dependency injection. It holds one Provider per constructor
 * argument, and each get asks them for a fragment, a preferences helper and a view binder, then
 * passes those to the constructor in that order. create wraps the providers into a factory, while
 * newMembersAdapter builds an adapter straight from ready values.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MembersAdapter_Factory implements Factory<MembersAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public MembersAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public MembersAdapter get() {
    // Nothing is cached here: every get call constructs a fresh adapter.
    return provideInstance(fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static MembersAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // Whether a provider returns a new or a shared object depends on its own binding; this method
    // only calls get on each of the three.
    return new MembersAdapter(fragmentProvider.get(), preferencesHelperProvider.get(), commonViewBinderProvider.get());
  }

  public static MembersAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // The providers are kept unresolved, so no dependency is requested until get is called.
    return new MembersAdapter_Factory(fragmentProvider, preferencesHelperProvider, commonViewBinderProvider);
  }

  public static MembersAdapter newMembersAdapter(Fragment fragment,
      PreferencesHelper preferencesHelper, CommonViewBinder commonViewBinder) {
    // Skips the providers entirely; the caller supplies every dependency.
    return new MembersAdapter(fragment, preferencesHelper, commonViewBinder);
  }
}
