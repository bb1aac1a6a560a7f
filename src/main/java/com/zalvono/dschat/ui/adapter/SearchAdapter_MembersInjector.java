/*
 * Sets SearchAdapter's two injected fields on an instance that has already been built.
 * injectMembers reads one value from each provider and hands it to the matching static setter; the
 * factory also calls those setters directly.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("checkstyle:linelength")
public final class SearchAdapter_MembersInjector implements MembersInjector<SearchAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public SearchAdapter_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<SearchAdapter> create(Provider<AccountManager> mAccountManagerProvider, Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new SearchAdapter_MembersInjector(mAccountManagerProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(SearchAdapter instance) {
    // The two writes are independent, so their order does not matter.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  /**
   * A plain field write with no null check; it works because this class shares SearchAdapter's
   * package and the field is package-visible.
   */
  public static void injectMAccountManager(SearchAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMCommonViewBinder(SearchAdapter instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
