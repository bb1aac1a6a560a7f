/*
 * Dagger factory that builds a WebApiService from a UserModule and an OkHttpClient provider. get()
 * resolves the client through clientProvider, then calls provideWebApiService through
 * proxyProvideWebApiService.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.remote.WebApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideWebApiServiceFactory implements Factory<WebApiService> {
  private final UserModule module;

  private final Provider<OkHttpClient> clientProvider;

  public UserModule_ProvideWebApiServiceFactory(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public WebApiService get() {
    return provideInstance(module, clientProvider);
  }

  public static WebApiService provideInstance(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    // The client is looked up on each call, so this factory keeps no client between calls.
    return proxyProvideWebApiService(module, clientProvider.get());
  }

  public static UserModule_ProvideWebApiServiceFactory create(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    return new UserModule_ProvideWebApiServiceFactory(module, clientProvider);
  }

  public static WebApiService proxyProvideWebApiService(
      UserModule instance, OkHttpClient okHttpClient) {
    // A null service from the module fails here with NullPointerException and the message below,
    // so it is never injected.
    return Preconditions.checkNotNull(
        instance.provideWebApiService(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
