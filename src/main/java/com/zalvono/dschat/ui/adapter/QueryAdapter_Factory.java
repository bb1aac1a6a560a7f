/*
 * Builds QueryAdapter instances for dependency injection. get and provideInstance ask the fragment
 * Provider for a Fragment on each call and pass it to the constructor, so every call makes a new
 * adapter. create wraps a provider, and newQueryAdapter takes the fragment directly.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryAdapter_Factory implements Factory<QueryAdapter> {
  private final Provider<Fragment> fragmentProvider;

  public QueryAdapter_Factory(Provider<Fragment> fragmentProvider) {  
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public QueryAdapter get() {  
    return provideInstance(fragmentProvider);
  }

  public static QueryAdapter provideInstance(Provider<Fragment> fragmentProvider) {  
    return new QueryAdapter(fragmentProvider.get());
  }

  public static QueryAdapter_Factory create(Provider<Fragment> fragmentProvider) {  
    return new QueryAdapter_Factory(fragmentProvider);
  }

  public static QueryAdapter newQueryAdapter(Fragment fragment) {  
    return new QueryAdapter(fragment);
  }
}
