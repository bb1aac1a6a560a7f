/*
 * Copies four dependencies from Dagger providers into the matching fields of a CommentsAdapter
 * that already exists: an API manager, a CommonViewBinder, a preferences helper and an account
 * manager. injectMembers pulls one value from each provider in a fixed order and passes it to a
 * static setter. Each setter can also be called alone to fill a single field.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field for the injector's whole lifetime, and asks them again on
 * every injectMembers call.
 */
public final class CommentsAdapter_MembersInjector implements MembersInjector<CommentsAdapter> {
  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public CommentsAdapter_MembersInjector(
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mApiManagerProvider = mApiManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<CommentsAdapter> create(
      Provider<ApiManager> mApiManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new CommentsAdapter_MembersInjector(mApiManagerProvider, mCommonViewBinderProvider, mPreferencesHelperProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(CommentsAdapter instance) {
    // Each provider's get() is called once per injection, so two adapters share an object only
    // when that provider returns the same one.
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * The setters assign the adapter's fields directly, so those fields must stay visible to this
   * package; making them private would break this code.
   */
  public static void injectMApiManager(CommentsAdapter instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMCommonViewBinder(CommentsAdapter instance,
      CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }

  public static void injectMPreferencesHelper(CommentsAdapter instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAccountManager(CommentsAdapter instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
