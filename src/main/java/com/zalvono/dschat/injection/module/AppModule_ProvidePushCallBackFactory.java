/*
 * Builds PushCallBack by reading a Context and a PreferencesHelper from their providers and
 * passing them to AppModule.providePushCallBack. The component gets the factory through create and
 * calls get, which forwards to provideInstance and then to proxyProvidePushCallBack. Nothing is
 * stored here, so each get makes a new PushCallBack.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.PushCallBack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePushCallBackFactory implements Factory<PushCallBack> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * Holds the module and both providers without reading them; the providers are only read when get
   * is called.
   */
  public AppModule_ProvidePushCallBackFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public PushCallBack get() {
    return provideInstance(module, contextProvider, preferencesHelperProvider);
  }

  public static PushCallBack provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // The Context provider is read before the PreferencesHelper provider, once each per call.
    return proxyProvidePushCallBack(module, contextProvider.get(), preferencesHelperProvider.get());
  }

  public static AppModule_ProvidePushCallBackFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new AppModule_ProvidePushCallBackFactory(module, contextProvider, preferencesHelperProvider);
  }

  /**
   * A null return makes checkNotNull throw a NullPointerException carrying this message.
   */
  public static PushCallBack proxyProvidePushCallBack(AppModule instance, Context context, PreferencesHelper preferencesHelper) {
    return Preconditions.checkNotNull(instance.providePushCallBack(context, preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
