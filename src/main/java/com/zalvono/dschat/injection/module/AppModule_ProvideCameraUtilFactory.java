/*
 * Builds CameraUtil by taking a PreferencesHelper from its provider and passing it to
 * AppModule.provideCameraUtil. get goes through provideInstance and then proxyProvideCameraUtil,
 * and nothing is cached, so each call creates a fresh CameraUtil.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.CameraUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCameraUtilFactory implements Factory<CameraUtil> {
  private final AppModule module;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public AppModule_ProvideCameraUtilFactory(AppModule module, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.module = module;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public CameraUtil get() {
    return provideInstance(module, preferencesHelperProvider);
  }

  /**
   * The provider is read on every call, so the helper is fetched again each time.
   */
  public static CameraUtil provideInstance(AppModule module, Provider<PreferencesHelper> preferencesHelperProvider) {
    return proxyProvideCameraUtil(module, preferencesHelperProvider.get());
  }

  public static AppModule_ProvideCameraUtilFactory create(AppModule module, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new AppModule_ProvideCameraUtilFactory(module, preferencesHelperProvider);
  }

  /**
   * A null result from the module method makes checkNotNull throw a NullPointerException carrying
   * this message.
   */
  public static CameraUtil proxyProvideCameraUtil(AppModule instance, PreferencesHelper preferencesHelper) {
    return Preconditions.checkNotNull(instance.provideCameraUtil(preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
