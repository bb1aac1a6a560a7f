/*
 * Dagger factory that builds a StreamService from a UserModule and an OkHttpClient provider. get()
 * resolves the client through clientProvider, then calls provideStreamService through
 * proxyProvideStreamService.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.remote.StreamService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideStreamServiceFactory implements Factory<StreamService> {
  private final UserModule module;

  private final Provider<OkHttpClient> clientProvider;

  public UserModule_ProvideStreamServiceFactory(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public StreamService get() {
    return provideInstance(module, clientProvider);
  }

  public static StreamService provideInstance(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    // The client is looked up on each call, so this factory holds no client of its own.
    return proxyProvideStreamService(module, clientProvider.get());
  }

  public static UserModule_ProvideStreamServiceFactory create(
      UserModule module, Provider<OkHttpClient> clientProvider) {
    return new UserModule_ProvideStreamServiceFactory(module, clientProvider);
  }

  public static StreamService proxyProvideStreamService(
      UserModule instance, OkHttpClient okHttpClient) {
    // A null service from the module fails here with NullPointerException and the message below,
    // so the injection site never receives it.
    return Preconditions.checkNotNull(
        instance.provideStreamService(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
