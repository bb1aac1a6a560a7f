/*
 * Sets FileAdapter's two @Inject fields, mAccountManager and mCommonViewBinder, from Dagger
 * providers. injectMembers takes one value from each provider per call and assigns them in that
 * order. The static inject methods assign a given value directly; FileAdapter_Factory calls them
 * right after constructing an adapter. The fields are package-private in FileAdapter, so this
 * class in the same package can write them.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileAdapter_MembersInjector implements MembersInjector<FileAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public FileAdapter_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<FileAdapter> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new FileAdapter_MembersInjector(mAccountManagerProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(FileAdapter instance) {
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMAccountManager(
      FileAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMCommonViewBinder(
      FileAdapter instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
