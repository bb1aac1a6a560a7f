/*
 * Builds AppUpdateManager for the component by reading a Context, a PreferencesHelper and a
 * NotificationHelper from their providers and passing them to AppModule.provideAppUpdateManager.
 * The component gets the factory through create and then calls get. get forwards to the static
 * provideInstance, which resolves the three providers and hands the values to
 * proxyProvideAppUpdateManager. The class keeps no instance, so each get call runs the module
 * method again.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppUpdateManagerFactory implements Factory<AppUpdateManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public AppModule_ProvideAppUpdateManagerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public AppUpdateManager get() {
    return provideInstance(module, contextProvider, preferencesHelperProvider, notificationHelperProvider);
  }

  public static AppUpdateManager provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    // Providers are read in argument order (Context, PreferencesHelper, NotificationHelper), and
    // each is read once per call.
    return proxyProvideAppUpdateManager(module, contextProvider.get(), preferencesHelperProvider.get(), notificationHelperProvider.get());
  }

  public static AppModule_ProvideAppUpdateManagerFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new AppModule_ProvideAppUpdateManagerFactory(module, contextProvider, preferencesHelperProvider, notificationHelperProvider);
  }

  /**
   * Callers that already hold the three values can use this and skip the providers;
   * Preconditions.checkNotNull throws a NullPointerException with this message if the module
   * method returns null.
   */
  public static AppUpdateManager proxyProvideAppUpdateManager(AppModule instance, Context context, PreferencesHelper preferencesHelper, NotificationHelper notificationHelper) {
    return Preconditions.checkNotNull(instance.provideAppUpdateManager(context, preferencesHelper, notificationHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
