/*
 * Dagger factory that builds a MentionAdapter. It calls the constructor with the fragment from its
 * provider, then sets the two injected fields through the members injector's static methods. A new
 * adapter and fresh provider values are produced on every get. The providers are only held until
 * get is called.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MentionAdapter_Factory implements Factory<MentionAdapter> {
  private final Provider<Fragment> fragmentProvider;
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public MentionAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public MentionAdapter get() {
    return provideInstance(
        fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  public static MentionAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // The constructor runs before either field is injected, so nothing in it can use the account
    // manager or view binder.
    MentionAdapter instance = new MentionAdapter(fragmentProvider.get());
    MentionAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    MentionAdapter_MembersInjector.injectMCommonViewBinder(
        instance, mCommonViewBinderProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers, and no adapter is built until get is called.
   */
  public static MentionAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new MentionAdapter_Factory(fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  /**
   * Calls the constructor alone, leaving mAccountManager and mCommonViewBinder null for the caller
   * to set.
   */
  public static MentionAdapter newMentionAdapter(Fragment fragment) {
    return new MentionAdapter(fragment);
  }
}
