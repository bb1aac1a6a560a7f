/*
 * Dagger factory that supplies the MyAccount held by a UserModule. A get() call goes through
 * provideInstance to proxyProvideLinkUser, which calls provideLinkUser.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.model.MyAccount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvideLinkUserFactory implements Factory<MyAccount> {
  private final UserModule module;

  public UserModule_ProvideLinkUserFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public MyAccount get() {
    return provideInstance(module);
  }

  public static MyAccount provideInstance(UserModule module) {
    return proxyProvideLinkUser(module);
  }

  public static UserModule_ProvideLinkUserFactory create(UserModule module) {
    return new UserModule_ProvideLinkUserFactory(module);
  }

  public static MyAccount proxyProvideLinkUser(UserModule instance) {
    // A null account from the module throws NullPointerException with this message, instead of
    // being injected.
    return Preconditions.checkNotNull(
        instance.provideLinkUser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
