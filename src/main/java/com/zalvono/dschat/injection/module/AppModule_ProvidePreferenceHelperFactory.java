/*
 * Builds PreferencesHelper by reading a Context and a Gson from their providers and passing them
 * to AppModule.providePreferenceHelper. get calls provideInstance, which resolves both providers
 * in order and hands the values to proxyProvidePreferenceHelper. The class keeps no instance, so
 * repeated get calls each build a new helper.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePreferenceHelperFactory implements Factory<PreferencesHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidePreferenceHelperFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferencesHelper get() {
    return provideInstance(module, contextProvider, gsonProvider);
  }

  public static PreferencesHelper provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    // The Context provider is read first and the Gson provider second, once each per call.
    return proxyProvidePreferenceHelper(module, contextProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidePreferenceHelperFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvidePreferenceHelperFactory(module, contextProvider, gsonProvider);
  }

  /**
   * A null return from the module method makes checkNotNull throw a NullPointerException with this
   * message.
   */
  public static PreferencesHelper proxyProvidePreferenceHelper(AppModule instance, Context context, Gson gson) {
    return Preconditions.checkNotNull(instance.providePreferenceHelper(context, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
