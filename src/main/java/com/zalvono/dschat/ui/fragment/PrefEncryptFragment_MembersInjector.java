/*
 * Sets PrefEncryptFragment's mApiManager from a Provider, taking the result of one get() on each
 * injectMembers call.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefEncryptFragment_MembersInjector implements MembersInjector<PrefEncryptFragment> {
  private final Provider<ApiManager> mApiManagerProvider;

  public PrefEncryptFragment_MembersInjector(Provider<ApiManager> mApiManagerProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<PrefEncryptFragment> create(Provider<ApiManager> mApiManagerProvider) {
    return new PrefEncryptFragment_MembersInjector(mApiManagerProvider);
  }

  @Override
  public void injectMembers(PrefEncryptFragment instance) {
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * Assigns the package-private field directly, so a caller that already holds an ApiManager needs
   * no Provider.
   */
  public static void injectMApiManager(PrefEncryptFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
