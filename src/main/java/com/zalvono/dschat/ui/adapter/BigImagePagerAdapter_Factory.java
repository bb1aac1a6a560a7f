/*
 * Creates BigImagePagerAdapter instances for Dagger from a context provider and a fragment
 * provider. Each get() call reads both providers and builds a new adapter. create wraps the
 * providers, and newBigImagePagerAdapter builds an adapter directly from given values.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BigImagePagerAdapter_Factory implements Factory<BigImagePagerAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Fragment> fragmentProvider;

  public BigImagePagerAdapter_Factory(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider) {
    this.contextProvider = contextProvider;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public BigImagePagerAdapter get() {
    return provideInstance(contextProvider, fragmentProvider);
  }

  public static BigImagePagerAdapter provideInstance(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider) {
    // Both providers are read on every call, so whether the context and fragment are shared
    // between adapters depends on the providers.
    return new BigImagePagerAdapter(contextProvider.get(), fragmentProvider.get());
  }

  public static BigImagePagerAdapter_Factory create(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider) {
    return new BigImagePagerAdapter_Factory(contextProvider, fragmentProvider);
  }

  public static BigImagePagerAdapter newBigImagePagerAdapter(Context context, Fragment fragment) {
    return new BigImagePagerAdapter(context, fragment);
  }
}
