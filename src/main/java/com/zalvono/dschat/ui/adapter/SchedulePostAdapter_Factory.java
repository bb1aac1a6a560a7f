/*
 * Builds SchedulePostAdapter instances. get and provideInstance construct the adapter with the
 * fragment from its provider, then set the three injected fields, so the adapter is ready only
 * after provideInstance returns. Each call to get pulls fresh values from the providers and
 * returns a new adapter. create only wraps the providers, and newSchedulePostAdapter constructs
 * the adapter without field injection.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchedulePostAdapter_Factory implements Factory<SchedulePostAdapter> {
  /**
   * Supplies the constructor argument; the other three providers feed field injection.
   */
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferenceHelperProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public SchedulePostAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferenceHelperProvider = mPreferenceHelperProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public SchedulePostAdapter get() {  
    return provideInstance(fragmentProvider, mAccountManagerProvider, mPreferenceHelperProvider, mCommonViewBinderProvider);
  }

  public static SchedulePostAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    // Construction comes first because field injection needs an instance to write into.
    SchedulePostAdapter instance = new SchedulePostAdapter(fragmentProvider.get());
    SchedulePostAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    SchedulePostAdapter_MembersInjector.injectMPreferenceHelper(instance, mPreferenceHelperProvider.get());
    SchedulePostAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    return instance;
  }

  public static SchedulePostAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {  
    return new SchedulePostAdapter_Factory(fragmentProvider, mAccountManagerProvider, mPreferenceHelperProvider, mCommonViewBinderProvider);
  }

  public static SchedulePostAdapter newSchedulePostAdapter(Fragment fragment) {  
    // The fields that SchedulePostAdapter_MembersInjector would fill stay null here. The caller
    // must set them before rows are bound, since onBindViewHolder reads them.
    return new SchedulePostAdapter(fragment);
  }
}
