/*
 * Sets ChannelAdapter's mAccountManager and mCommonViewBinder fields on an existing instance.
 * injectMembers pulls a value from each stored provider and hands it to the static setters, which
 * ChannelAdapter_Factory also calls directly after construction. The setters assign the fields
 * directly, so those fields must stay visible to this package.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelAdapter_MembersInjector implements MembersInjector<ChannelAdapter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public ChannelAdapter_MembersInjector(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<ChannelAdapter> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new ChannelAdapter_MembersInjector(mAccountManagerProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(ChannelAdapter instance) {
    // The account manager is set before the view binder, and neither setter checks its value for
    // null.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMAccountManager(
      ChannelAdapter instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMCommonViewBinder(
      ChannelAdapter instance, CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
