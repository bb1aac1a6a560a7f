/*
 * Sets the adapter's three injected fields. injectMembers takes one value from each provider and
 * passes it to the matching static injector, which writes the package-private field directly. The
 * static methods are also used by the factory, which calls them right after construction.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedulePostAdapter_MembersInjector implements MembersInjector<SchedulePostAdapter> {
  /**
   * Providers are read on every injectMembers call, so whether instances are shared depends on
   * their bindings, not on this class.
   */
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferenceHelperProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public SchedulePostAdapter_MembersInjector(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferenceHelperProvider = mPreferenceHelperProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<SchedulePostAdapter> create(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    return new SchedulePostAdapter_MembersInjector(mAccountManagerProvider, mPreferenceHelperProvider, mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(SchedulePostAdapter instance) {  
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferenceHelper(instance, mPreferenceHelperProvider.get());
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMAccountManager(SchedulePostAdapter instance, AccountManager mAccountManager) {  
    // A plain field write, which works because the field is package-private and this class is in
    // the same package.
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferenceHelper(SchedulePostAdapter instance, PreferencesHelper mPreferenceHelper) {  
    instance.mPreferenceHelper = mPreferenceHelper;
  }

  public static void injectMCommonViewBinder(SchedulePostAdapter instance, CommonViewBinder mCommonViewBinder) {  
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
