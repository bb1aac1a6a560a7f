/*
 * Supplies OkHttpClient to the graph by passing a PreferencesHelper and an ApiManager to
 * UserModule.provideOkHttpClient. get delegates to provideInstance, which resolves both providers
 * and calls proxyProvideOkHttpClient; create builds the factory from the module and the two
 * providers.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the per-user OkHttpClient; each get() builds a new client, so sharing comes
 * only from the user scope in the component.
 */
public final class UserModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final UserModule module;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public UserModule_ProvideOkHttpClientFactory(
      UserModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.module = module;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, preferencesHelperProvider, mApiManagerProvider);
  }

  public static OkHttpClient provideInstance(
      UserModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider) {
    // Preferences are resolved before ApiManager, and both are resolved again on every call, so
    // any reuse of these instances depends on what the providers return.
    return proxyProvideOkHttpClient(module, preferencesHelperProvider.get(), mApiManagerProvider.get());
  }

  public static UserModule_ProvideOkHttpClientFactory create(
      UserModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider) {
    return new UserModule_ProvideOkHttpClientFactory(module, preferencesHelperProvider, mApiManagerProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(
      UserModule instance, PreferencesHelper preferencesHelper, ApiManager mApiManager) {
    // A null client from the module is rejected with NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(preferencesHelper, mApiManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
