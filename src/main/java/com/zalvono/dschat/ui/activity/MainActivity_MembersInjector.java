/*
 * Writes six dependencies into the fields of a MainActivity. Each Provider passed to the
 * constructor or to create is kept. injectMembers asks each provider for a value and hands it to
 * the matching static inject method, which assigns the activity's field directly. The static
 * methods take the instance and the value rather than using the stored providers, so they can also
 * be called on their own to set a single field. Because the fields are written directly from this
 * class, they must stay reachable from this package.
 */
package com.zalvono.dschat.ui.activity;

import androidx.work.WorkManager;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.MainPresenter;
import com.zalvono.dschat.util.AppUpdateManager;
import com.zalvono.dschat.util.ChatShortcutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider is asked for a value once per injectMembers call. Whether that returns a shared
   * object or a new one depends on how the provider is scoped, not on this class.
   */
  private final Provider<MainPresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<WorkManager> mWorkManagerProvider;

  private final Provider<AppUpdateManager> mAppUpdateManagerProvider;

  private final Provider<ChatShortcutManager> mShortcutManagerProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mWorkManagerProvider = mWorkManagerProvider;
    this.mAppUpdateManagerProvider = mAppUpdateManagerProvider;
    this.mShortcutManagerProvider = mShortcutManagerProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor and only wraps them. It returns
   * the MembersInjector interface, so callers don't depend on this class directly.
   */
  public static MembersInjector<MainActivity> create(Provider<MainPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<WorkManager> mWorkManagerProvider,
      Provider<AppUpdateManager> mAppUpdateManagerProvider,
      Provider<ChatShortcutManager> mShortcutManagerProvider) {
    return new MainActivity_MembersInjector(mPresenterProvider, mAccountManagerProvider, mPreferencesHelperProvider, mWorkManagerProvider, mAppUpdateManagerProvider, mShortcutManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are filled in this fixed order, starting with the presenter. If a provider throws,
    // injection stops at that point and the fields after it keep their previous values.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMWorkManager(instance, mWorkManagerProvider.get());
    injectMAppUpdateManager(instance, mAppUpdateManagerProvider.get());
    injectMShortcutManager(instance, mShortcutManagerProvider.get());
  }

  /**
   * There is no null check here or in the other inject methods. Whatever value is passed,
   * including null, is stored as is.
   */
  public static void injectMPresenter(MainActivity instance, MainPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(MainActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferencesHelper(MainActivity instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMWorkManager(MainActivity instance,
      WorkManager mWorkManager) {
    instance.mWorkManager = mWorkManager;
  }

  public static void injectMAppUpdateManager(MainActivity instance,
      AppUpdateManager mAppUpdateManager) {
    instance.mAppUpdateManager = mAppUpdateManager;
  }

  public static void injectMShortcutManager(MainActivity instance,
      ChatShortcutManager mShortcutManager) {
    instance.mShortcutManager = mShortcutManager;
  }
}
