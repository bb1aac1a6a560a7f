/*
 * Builds a SearchAdapter for Dagger from three providers. get passes the current provider values
 * to provideInstance, which constructs the adapter with the Fragment and then sets its two
 * injected fields through SearchAdapter_MembersInjector.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("checkstyle:linelength")
public final class SearchAdapter_Factory implements Factory<SearchAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public SearchAdapter_Factory(Provider<Fragment> fragmentProvider, Provider<AccountManager> mAccountManagerProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public SearchAdapter get() {
    return provideInstance(fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  public static SearchAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<AccountManager> mAccountManagerProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // Construction runs before field injection, so the constructor sees mAccountManager and
    // mCommonViewBinder still null; every call to get pulls values from the providers again.
    SearchAdapter instance = new SearchAdapter(fragmentProvider.get());
    SearchAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    SearchAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; none of them is called until get.
   */
  public static SearchAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<AccountManager> mAccountManagerProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new SearchAdapter_Factory(fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  /**
   * Runs only the constructor, so the caller must inject both fields before the adapter binds any
   * rows.
   */
  public static SearchAdapter newSearchAdapter(Fragment fragment) {
    return new SearchAdapter(fragment);
  }
}
