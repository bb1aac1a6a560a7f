/*
 * Builds a NotificationHelper for Dagger: get pulls a Context and a PreferencesHelper from their
 * providers, then hands both to PushModule.provideNotificationHelper. The result is null-checked,
 * so a null from the module throws NullPointerException with the Preconditions message rather than
 * reaching the injected class. The providers are resolved on every get call, and the factory holds
 * no built helper between calls.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushModule_ProvideNotificationHelperFactory implements Factory<NotificationHelper> {
  private final PushModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public PushModule_ProvideNotificationHelperFactory(PushModule module, Provider<Context> contextProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public NotificationHelper get() {
    return provideInstance(module, contextProvider, preferencesHelperProvider);
  }

  /**
   * Both providers are resolved here, in argument order, before the module method runs; if a
   * provider throws, the module is never called.
   */
  public static NotificationHelper provideInstance(PushModule module, Provider<Context> contextProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return proxyProvideNotificationHelper(module, contextProvider.get(), preferencesHelperProvider.get());
  }

  public static PushModule_ProvideNotificationHelperFactory create(PushModule module, Provider<Context> contextProvider, Provider<PreferencesHelper> preferencesHelperProvider) {
    return new PushModule_ProvideNotificationHelperFactory(module, contextProvider, preferencesHelperProvider);
  }

  /**
   * Entry point that takes values already resolved, for callers that have the Context and
   * PreferencesHelper in hand.
   */
  public static NotificationHelper proxyProvideNotificationHelper(PushModule instance, Context context, PreferencesHelper preferencesHelper) {
    return Preconditions.checkNotNull(instance.provideNotificationHelper(context, preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
