/*
 * Fills the four injectable fields of an existing VoteAvatarsAdapter. An instance made by create
 * keeps one provider per field; injectMembers takes a value from each and hands it to the matching
 * static setter. VoteAvatarsAdapter_Factory also calls those setters directly after construction.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoteAvatarsAdapter_MembersInjector implements MembersInjector<VoteAvatarsAdapter> {
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<Fragment> mFragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  /**
   * The parameter order here is view binder, fragment, account manager, preferences, which differs
   * from the adapter constructor, so callers must match this order.
   */
  public VoteAvatarsAdapter_MembersInjector(
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<Fragment> mFragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mFragmentProvider = mFragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  public static MembersInjector<VoteAvatarsAdapter> create(
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<Fragment> mFragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new VoteAvatarsAdapter_MembersInjector(mCommonViewBinderProvider, mFragmentProvider, mAccountManagerProvider, mPreferencesHelperProvider);
  }

  /**
   * Calls get() once on each provider per injected instance and replaces whatever the constructor
   * stored.
   */
  @Override
  public void injectMembers(VoteAvatarsAdapter instance) {
    // The order of these calls does not matter, because each setter writes one field only.
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    injectMFragment(instance, mFragmentProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMCommonViewBinder(VoteAvatarsAdapter instance,
      CommonViewBinder mCommonViewBinder) {
    // The direct write works because the field has package access and this class is in the
    // adapter's package.
    instance.mCommonViewBinder = mCommonViewBinder;
  }

  public static void injectMFragment(VoteAvatarsAdapter instance, Fragment mFragment) {
    instance.mFragment = mFragment;
  }

  public static void injectMAccountManager(VoteAvatarsAdapter instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(VoteAvatarsAdapter instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
