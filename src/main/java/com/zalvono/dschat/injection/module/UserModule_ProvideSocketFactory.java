/*
 * Dagger factory that turns a UserModule and an OkHttpClient provider into a Socket. Each get()
 * first asks okHttpClientProvider for a client, then passes it to provideSocket through
 * proxyProvideSocket.
 */
package com.zalvono.dschat.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.socket.client.Socket;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideSocketFactory implements Factory<Socket> {
  private final UserModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public UserModule_ProvideSocketFactory(
      UserModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Socket get() {
    return provideInstance(module, okHttpClientProvider);
  }

  public static Socket provideInstance(
      UserModule module, Provider<OkHttpClient> okHttpClientProvider) {
    // The client is fetched here on each call, not held by the factory, so the factory uses
    // whatever instance the provider's scope gives.
    return proxyProvideSocket(module, okHttpClientProvider.get());
  }

  public static UserModule_ProvideSocketFactory create(
      UserModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new UserModule_ProvideSocketFactory(module, okHttpClientProvider);
  }

  public static Socket proxyProvideSocket(UserModule instance, OkHttpClient okHttpClient) {
    // A null socket from the module throws NullPointerException instead of reaching the injection
    // site.
    return Preconditions.checkNotNull(
        instance.provideSocket(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
