/*
 * Hands Dagger the HostnameVerifier made by UserModule.provideHostnameVerifier, throwing
 * NullPointerException if the module returns null. Only the module reference is held, so each get
 * asks the module again.
 */
package com.zalvono.dschat.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.HostnameVerifier;

public final class UserModule_ProvideHostnameVerifierFactory implements Factory<HostnameVerifier> {
  private final UserModule module;

  public UserModule_ProvideHostnameVerifierFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public HostnameVerifier get() {
    return provideInstance(module);
  }

  public static HostnameVerifier provideInstance(UserModule module) {
    return proxyProvideHostnameVerifier(module);
  }

  public static UserModule_ProvideHostnameVerifierFactory create(UserModule module) {
    return new UserModule_ProvideHostnameVerifierFactory(module);
  }

  /**
   * The Preconditions check turns a null from the module into an immediate failure with a fixed
   * message.
   */
  public static HostnameVerifier proxyProvideHostnameVerifier(UserModule instance) {
    return Preconditions.checkNotNull(instance.provideHostnameVerifier(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
