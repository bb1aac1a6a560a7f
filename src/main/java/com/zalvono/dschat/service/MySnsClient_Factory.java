/*
 * Constructs MySnsClient from five javax.inject Providers. get() asks each provider for a value
 * and calls the constructor, so every call yields a new client that builds its own SNS HTTP
 * client; nothing here caches the result.
 */
package com.zalvono.dschat.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MySnsClient_Factory implements Factory<MySnsClient> {
  /**
   * Held unresolved; values are fetched only when get() or provideInstance runs.
   */
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;
  private final Provider<ApiManager> apiManagerProvider;
  private final Provider<Gson> gsonProvider;

  public MySnsClient_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider, Provider<Gson> gsonProvider) {  
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MySnsClient get() {  
    return provideInstance(contextProvider, clientProvider, preferencesHelperProvider, apiManagerProvider, gsonProvider);
  }

  /**
   * Static form of get(); argument order follows the constructor: context, client, preferences,
   * API manager, Gson.
   */
  public static MySnsClient provideInstance(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider, Provider<Gson> gsonProvider) {  
    return new MySnsClient(contextProvider.get(), clientProvider.get(), preferencesHelperProvider.get(), apiManagerProvider.get(), gsonProvider.get());
  }

  /**
   * Only stores the providers; no instance is built until get().
   */
  public static MySnsClient_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider, Provider<Gson> gsonProvider) {  
    return new MySnsClient_Factory(contextProvider, clientProvider, preferencesHelperProvider, apiManagerProvider, gsonProvider);
  }

  /**
   * Skips the providers and passes ready values straight to the constructor.
   */
  public static MySnsClient newMySnsClient(Context context, OkHttpClient client,
      PreferencesHelper preferencesHelper, ApiManager apiManager, Gson gson) {  
    return new MySnsClient(context, client, preferencesHelper, apiManager, gson);
  }
}
