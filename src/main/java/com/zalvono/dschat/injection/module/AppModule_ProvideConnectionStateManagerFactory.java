/*
 * Builds ConnectionStateManager by reading a Context and a PreferencesHelper from their providers
 * and passing them to AppModule.provideConnectionStateManager. create wraps the module and the
 * providers. get calls provideInstance, which resolves both providers and hands the values to
 * proxyProvideConnectionStateManager. Nothing is cached here, so each get makes a new manager.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.zalvono.dschat.data.ConnectionStateManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConnectionStateManagerFactory implements Factory<ConnectionStateManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public AppModule_ProvideConnectionStateManagerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ConnectionStateManager get() {
    return provideInstance(module, contextProvider, preferencesHelperProvider);
  }

  public static ConnectionStateManager provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // The Context provider is read before the PreferencesHelper provider, once each per call.
    return proxyProvideConnectionStateManager(module, contextProvider.get(), preferencesHelperProvider.get());
  }

  public static AppModule_ProvideConnectionStateManagerFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new AppModule_ProvideConnectionStateManagerFactory(module, contextProvider, preferencesHelperProvider);
  }

  /**
   * This is the one place the module method is invoked; a null return makes checkNotNull throw a
   * NullPointerException with this message.
   */
  public static ConnectionStateManager proxyProvideConnectionStateManager(AppModule instance, Context context, PreferencesHelper preferencesHelper) {
    return Preconditions.checkNotNull(instance.provideConnectionStateManager(context, preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
