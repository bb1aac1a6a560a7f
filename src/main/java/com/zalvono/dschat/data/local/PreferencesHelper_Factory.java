/*
 * Dagger factory that supplies PreferencesHelper instances by taking a Context and a Gson from
 * their providers and passing them to the constructor.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public PreferencesHelper_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Every call constructs a new PreferencesHelper, because the factory itself caches nothing.
   */
  @Override
  public PreferencesHelper get() {
    return provideInstance(contextProvider, gsonProvider);
  }

  public static PreferencesHelper provideInstance(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new PreferencesHelper(contextProvider.get(), gsonProvider.get());
  }

  public static PreferencesHelper_Factory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new PreferencesHelper_Factory(contextProvider, gsonProvider);
  }

  /**
   * Constructs the helper directly from ready values, without going through the providers.
   */
  public static PreferencesHelper newPreferencesHelper(Context context, Gson gson) {
    return new PreferencesHelper(context, gson);
  }
}
