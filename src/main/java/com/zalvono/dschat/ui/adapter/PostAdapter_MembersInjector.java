/*
 * Fills the three injected fields of an existing PostAdapter. injectMembers pulls one value from
 * each provider and passes it to the matching static setter, which writes the package-private
 * field directly. The factory calls the same setters after construction, so both paths set the
 * fields the same way.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostAdapter_MembersInjector implements MembersInjector<PostAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public PostAdapter_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<PostAdapter> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new PostAdapter_MembersInjector(
        mAccountManagerProvider, mApiManagerProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(PostAdapter instance) {
    // The providers are asked again on every call, so a second injection replaces the earlier
    // values with whatever the providers now return.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  /**
   * The setters do no null checks; a null argument is stored as is.
   */
  public static void injectMAccountManager(
      PostAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApiManager(
      PostAdapter instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMCommonViewBinder(
      PostAdapter instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
