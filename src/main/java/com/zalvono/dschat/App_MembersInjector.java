/*
 * Dagger members injector for App. It keeps one Provider per field, and injectMembers asks each
 * provider for a value and stores it straight into the matching App field. The static inject
 * methods set one field at a time without an injector instance, and create(...) is a static
 * equivalent of the constructor. Fields are filled in a fixed order: connection state manager,
 * preferences helper, push callback, work manager.
 */
package com.zalvono.dschat;

import androidx.work.WorkManager;

import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.PushCallBack;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills App's lateinit fields. Kotlin exposes a lateinit backing field with the setter's
 * visibility, so the fields are written directly.
 */
public final class App_MembersInjector implements MembersInjector<App> {
  /**
   * Providers are stored rather than values, so each injectMembers call asks them again; whether
   * the same object comes back depends on the provider's scope, not on this class.
   */
  private final Provider<ConnectionStateManager> mConnectionStateManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<PushCallBack> mPushCallBackProvider;

  private final Provider<WorkManager> mWorkManagerProvider;

  public App_MembersInjector(
      Provider<ConnectionStateManager> mConnectionStateManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<PushCallBack> mPushCallBackProvider,
      Provider<WorkManager> mWorkManagerProvider) {
    this.mConnectionStateManagerProvider = mConnectionStateManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mPushCallBackProvider = mPushCallBackProvider;
    this.mWorkManagerProvider = mWorkManagerProvider;
  }

  public static MembersInjector<App> create(
      Provider<ConnectionStateManager> mConnectionStateManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<PushCallBack> mPushCallBackProvider,
      Provider<WorkManager> mWorkManagerProvider) {
    return new App_MembersInjector(
        mConnectionStateManagerProvider,
        mPreferencesHelperProvider,
        mPushCallBackProvider,
        mWorkManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each get() runs at injection time, in this order, so a provider that throws leaves the
    // fields after it unset: if the PreferencesHelper provider fails, only mConnectionStateManager
    // has been written.
    injectMConnectionStateManager(instance, mConnectionStateManagerProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMPushCallBack(instance, mPushCallBackProvider.get());
    injectMWorkManager(instance, mWorkManagerProvider.get());
  }

  public static void injectMConnectionStateManager(
      App instance, ConnectionStateManager mConnectionStateManager) {
    // No null check: a null from the provider is stored in App as it is.
    instance.mConnectionStateManager = mConnectionStateManager;
  }

  public static void injectMPreferencesHelper(App instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMPushCallBack(App instance, PushCallBack mPushCallBack) {
    instance.mPushCallBack = mPushCallBack;
  }

  public static void injectMWorkManager(App instance, WorkManager mWorkManager) {
    instance.mWorkManager = mWorkManager;
  }
}
