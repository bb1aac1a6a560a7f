/*
 * Hands Dagger the X509TrustManager made by UserModule.provideTrustManger. get goes through
 * provideInstance to the proxy, which null-checks the module's result. Only the module reference
 * is held, so every get triggers a fresh module call.
 */
package com.zalvono.dschat.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.X509TrustManager;

public final class UserModule_ProvideTrustMangerFactory implements Factory<X509TrustManager> {
  private final UserModule module;

  public UserModule_ProvideTrustMangerFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public X509TrustManager get() {
    return provideInstance(module);
  }

  public static X509TrustManager provideInstance(UserModule module) {
    return proxyProvideTrustManger(module);
  }

  public static UserModule_ProvideTrustMangerFactory create(UserModule module) {
    return new UserModule_ProvideTrustMangerFactory(module);
  }

  /**
   * A null return from the module raises NullPointerException here.
   */
  public static X509TrustManager proxyProvideTrustManger(UserModule instance) {
    return Preconditions.checkNotNull(instance.provideTrustManger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
