/*
 * Supplies LoginActivity instances by passing each get() call to the held module's
 * provideLoginActivity and refusing a null result.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.ui.activity.LoginActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginActivityModule_ProvideLoginActivityFactory implements Factory<LoginActivity> {
  private final LoginActivityModule module;

  public LoginActivityModule_ProvideLoginActivityFactory(LoginActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginActivity get() {  
    // The module is called again on every get(), so any reuse of one instance depends on the
    // module or scope; a null return raises an error with this message.
    return Preconditions.checkNotNull(
        module.provideLoginActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginActivity> create(LoginActivityModule module) {  
    return new LoginActivityModule_ProvideLoginActivityFactory(module);
  }
}
