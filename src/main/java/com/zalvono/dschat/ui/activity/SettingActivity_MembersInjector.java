/*
 * Fills six fields of a SettingActivity from the providers given at construction. injectMembers
 * pulls one value from each provider and passes it to the matching static inject method, which
 * writes the activity's field directly. The static methods need only an instance and a value, so
 * any one of them can set its field without the stored providers. Because the fields are assigned
 * from outside the activity, they must remain visible to this package.
 */
package com.zalvono.dschat.ui.activity;

import androidx.work.WorkManager;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.ui.presenter.SettingPresenter;
import com.zalvono.dschat.util.ChatShortcutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  /**
   * Providers are kept for the injector's whole life and queried on every injectMembers call.
   * Whether repeated calls hand back the same object depends on the provider's scope.
   */
  private final Provider<SettingPresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ChatShortcutManager> mShortcutManagerProvider;

  private final Provider<WorkManager> mWorkManagerProvider;

  private final Provider<MySnsFlowHelper> mSnsFlowHelperProvider;

  public SettingActivity_MembersInjector(Provider<SettingPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<MySnsFlowHelper> mSnsFlowHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mShortcutManagerProvider = mShortcutManagerProvider;
    this.mWorkManagerProvider = mWorkManagerProvider;
    this.mSnsFlowHelperProvider = mSnsFlowHelperProvider;
  }

  /**
   * Delegates straight to the constructor with the arguments in the same order. The result is
   * typed as MembersInjector so callers see only the interface.
   */
  public static MembersInjector<SettingActivity> create(Provider<SettingPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<MySnsFlowHelper> mSnsFlowHelperProvider) {
    return new SettingActivity_MembersInjector(mPresenterProvider, mAccountManagerProvider, mPreferencesHelperProvider, mShortcutManagerProvider, mWorkManagerProvider, mSnsFlowHelperProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    // Order here is presenter, account manager, preferences, shortcut manager, work manager, then
    // the SNS flow helper. This differs from MainActivity's order. If a provider throws midway,
    // the fields after it are left untouched.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMShortcutManager(instance, mShortcutManagerProvider.get());
    injectMWorkManager(instance, mWorkManagerProvider.get());
    injectMSnsFlowHelper(instance, mSnsFlowHelperProvider.get());
  }

  /**
   * No null checks are made in any inject method. A null value from a provider or a direct caller
   * is assigned as is.
   */
  public static void injectMPresenter(SettingActivity instance, SettingPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(SettingActivity instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(SettingActivity instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMShortcutManager(SettingActivity instance,
      ChatShortcutManager mShortcutManager) {
    instance.mShortcutManager = mShortcutManager;
  }

  public static void injectMWorkManager(SettingActivity instance, WorkManager mWorkManager) {
    instance.mWorkManager = mWorkManager;
  }

  public static void injectMSnsFlowHelper(SettingActivity instance,
      MySnsFlowHelper mSnsFlowHelper) {
    instance.mSnsFlowHelper = mSnsFlowHelper;
  }
}
