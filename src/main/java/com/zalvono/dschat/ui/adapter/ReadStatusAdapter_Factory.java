/*
 * Builds ReadStatusAdapter instances for dependency injection from two providers, one for a
 * Fragment and one for a CommonViewBinder. get delegates to provideInstance, which draws one value
 * from each provider on every call and passes them to the constructor in that order, so each call
 * yields a new adapter. create wraps the providers in a factory. newReadStatusAdapter skips the
 * providers and uses values the caller already holds.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReadStatusAdapter_Factory implements Factory<ReadStatusAdapter> {
  private final Provider<Fragment> mFragmentProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public ReadStatusAdapter_Factory(Provider<Fragment> mFragmentProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    this.mFragmentProvider = mFragmentProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public ReadStatusAdapter get() {  
    return provideInstance(mFragmentProvider, mCommonViewBinderProvider);
  }

  public static ReadStatusAdapter provideInstance(Provider<Fragment> mFragmentProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    return new ReadStatusAdapter(mFragmentProvider.get(), mCommonViewBinderProvider.get());
  }

  public static ReadStatusAdapter_Factory create(Provider<Fragment> mFragmentProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    return new ReadStatusAdapter_Factory(mFragmentProvider, mCommonViewBinderProvider);
  }

  public static ReadStatusAdapter newReadStatusAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {  
    return new ReadStatusAdapter(fragment, commonViewBinder);
  }
}
