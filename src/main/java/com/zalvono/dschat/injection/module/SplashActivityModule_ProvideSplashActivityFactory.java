/*
 * Returns the SplashActivity held by SplashActivityModule through provideSplashActivity. get
 * forwards to provideInstance and then to proxyProvideSplashActivity, so the same activity object
 * comes back on every call.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.ui.activity.SplashActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SplashActivityModule_ProvideSplashActivityFactory implements Factory<SplashActivity> {
  private final SplashActivityModule module;

  public SplashActivityModule_ProvideSplashActivityFactory(SplashActivityModule module) {
    this.module = module;
  }

  @Override
  public SplashActivity get() {
    return provideInstance(module);
  }

  public static SplashActivity provideInstance(SplashActivityModule module) {
    return proxyProvideSplashActivity(module);
  }

  public static SplashActivityModule_ProvideSplashActivityFactory create(SplashActivityModule module) {
    return new SplashActivityModule_ProvideSplashActivityFactory(module);
  }

  /**
   * The module must have been built with a non-null activity; otherwise checkNotNull throws a
   * NullPointerException with this message.
   */
  public static SplashActivity proxyProvideSplashActivity(SplashActivityModule instance) {
    return Preconditions.checkNotNull(instance.provideSplashActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
