/*
 * Dagger members injector that fills MentionAdapter's two injected fields. injectMembers pulls one
 * value from each provider per call. The static inject methods write the package-private fields
 * directly and are also called by the factory after construction.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MentionAdapter_MembersInjector implements MembersInjector<MentionAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public MentionAdapter_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<MentionAdapter> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new MentionAdapter_MembersInjector(mAccountManagerProvider, mCommonViewBinderProvider);
  }

  /**
   * Each call asks the providers again, so whether instances are shared depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(MentionAdapter instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMAccountManager(MentionAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMCommonViewBinder(MentionAdapter instance,
      CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
