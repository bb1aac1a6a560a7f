/*
 * Supplies ApiManager to the injection graph by calling AppModule.provideApiManager with a
 * PreferencesHelper from its provider. get, provideInstance and proxyProvideApiManager form one
 * chain, and create is the static constructor.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds ApiManager from the module, asking for PreferencesHelper again on each get().
 */
public final class AppModule_ProvideApiManagerFactory implements Factory<ApiManager> {
  private final AppModule module;

  private final Provider<PreferencesHelper> preferenceHelperProvider;

  public AppModule_ProvideApiManagerFactory(AppModule module, Provider<PreferencesHelper> preferenceHelperProvider) {
    this.module = module;
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public ApiManager get() {
    return provideInstance(module, preferenceHelperProvider);
  }

  public static ApiManager provideInstance(AppModule module, Provider<PreferencesHelper> preferenceHelperProvider) {
    // The helper is taken from the provider on every call, so each get() asks the provider again
    // rather than reusing a stored instance.
    return proxyProvideApiManager(module, preferenceHelperProvider.get());
  }

  public static AppModule_ProvideApiManagerFactory create(AppModule module, Provider<PreferencesHelper> preferenceHelperProvider) {
    return new AppModule_ProvideApiManagerFactory(module, preferenceHelperProvider);
  }

  public static ApiManager proxyProvideApiManager(AppModule instance, PreferencesHelper preferenceHelper) {
    // A null from the module becomes a NullPointerException with this message instead of entering
    // the graph.
    return Preconditions.checkNotNull(instance.provideApiManager(preferenceHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
