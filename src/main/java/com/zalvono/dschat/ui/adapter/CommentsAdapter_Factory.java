/*
 * Builds CommentsAdapter instances: the constructor takes only the Fragment, and ApiManager,
 * CommonViewBinder, PreferencesHelper and AccountManager are then assigned through
 * CommentsAdapter_MembersInjector. get reads all five providers on each call, so each call returns
 * a new adapter filled with the values current at that moment. create only stores the providers.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentsAdapter_Factory implements Factory<CommentsAdapter> {
  /**
   * Feeds the constructor argument; the other four providers feed field assignment after
   * construction.
   */
  private final Provider<Fragment> fragmentProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public CommentsAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  @Override
  public CommentsAdapter get() {
    return provideInstance(
        fragmentProvider,
        mApiManagerProvider,
        mCommonViewBinderProvider,
        mPreferencesHelperProvider,
        mAccountManagerProvider);
  }

  public static CommentsAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    // The four fields are set after the constructor returns, so CommentsAdapter's constructor sees
    // them unset; a provider that throws stops the build before the instance is returned.
    CommentsAdapter instance = new CommentsAdapter(fragmentProvider.get());
    CommentsAdapter_MembersInjector.injectMApiManager(instance, mApiManagerProvider.get());
    CommentsAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    CommentsAdapter_MembersInjector.injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    CommentsAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    return instance;
  }

  public static CommentsAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new CommentsAdapter_Factory(
        fragmentProvider,
        mApiManagerProvider,
        mCommonViewBinderProvider,
        mPreferencesHelperProvider,
        mAccountManagerProvider);
  }

  /**
   * Returns an adapter whose four injected fields are still unset; they have to be assigned
   * through CommentsAdapter_MembersInjector before code that reads them runs.
   */
  public static CommentsAdapter newCommentsAdapter(Fragment fragment) {
    return new CommentsAdapter(fragment);
  }
}
