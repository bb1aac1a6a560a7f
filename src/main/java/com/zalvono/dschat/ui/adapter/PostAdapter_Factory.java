/*
 * Builds PostAdapter instances for Dagger. get creates a new adapter from the fragment provider
 * and then fills its three injected fields from their providers, reusing the member injector's
 * static setters. Each call to get yields a fresh adapter, because this factory caches nothing.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostAdapter_Factory implements Factory<PostAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public PostAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public PostAdapter get() {
    return provideInstance(
        fragmentProvider, mAccountManagerProvider, mApiManagerProvider, mCommonViewBinderProvider);
  }

  public static PostAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // The constructor runs first because it needs the fragment, and the field setters follow, so
    // the three managers are still null while the constructor runs.
    PostAdapter instance = new PostAdapter(fragmentProvider.get());
    PostAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    PostAdapter_MembersInjector.injectMApiManager(instance, mApiManagerProvider.get());
    PostAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    return instance;
  }

  /**
   * create only stores the providers; no adapter is built until get is called.
   */
  public static PostAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new PostAdapter_Factory(
        fragmentProvider, mAccountManagerProvider, mApiManagerProvider, mCommonViewBinderProvider);
  }

  /**
   * Constructs the adapter without field injection; the three managers must be set before the
   * adapter binds rows or handles clicks, or those fields stay null.
   */
  public static PostAdapter newPostAdapter(Fragment fragment) {
    return new PostAdapter(fragment);
  }
}
