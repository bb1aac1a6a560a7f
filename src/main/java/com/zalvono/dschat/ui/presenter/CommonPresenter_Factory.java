/*
 * Builds CommonPresenter<T> instances for dagger's Factory interface from an AccountManager
 * provider and a PreferencesHelper provider. The type parameter T, bounded by MvpView, only types
 * the presenter that is produced. No argument carries T, so callers of the static create and
 * newCommonPresenter methods fix it by inference or by explicit type arguments. get() defers to
 * provideInstance, which reads both providers anew on each call.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.MvpView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonPresenter_Factory<T extends MvpView> implements Factory<CommonPresenter<T>> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public CommonPresenter_Factory(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  @Override
  public CommonPresenter<T> get() {
    return provideInstance(mAccountManagerProvider, mPreferencesHelperProvider);
  }

  /**
   * This method is static and generic in its own T, so it can serve any view type without a
   * factory instance. The diamond infers T from the declared return type.
   */
  public static <T extends MvpView> CommonPresenter<T> provideInstance(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new CommonPresenter<>(mAccountManagerProvider.get(), mPreferencesHelperProvider.get());
  }

  public static <T extends MvpView> CommonPresenter_Factory<T> create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new CommonPresenter_Factory<T>(mAccountManagerProvider, mPreferencesHelperProvider);
  }

  public static <T extends MvpView> CommonPresenter<T> newCommonPresenter(
      AccountManager mAccountManager, PreferencesHelper mPreferencesHelper) {
    return new CommonPresenter<T>(mAccountManager, mPreferencesHelper);
  }
}
