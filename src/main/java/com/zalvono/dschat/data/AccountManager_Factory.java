/*
 * Builds AccountManager objects from twelve injected dependencies through Dagger's Factory
 * interface. The instance form keeps one Provider per dependency and, on get(), hands them to the
 * static provideInstance, which resolves each provider and passes the results to the
 * AccountManager constructor. create() builds the factory from providers, while
 * newAccountManager() skips providers and takes already-resolved objects. The class keeps no
 * cache, so whether dependencies are shared between AccountManager instances depends only on what
 * the providers return.
 */
package com.zalvono.dschat.data;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.remote.SocketHelper;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.util.DownloadCache;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Final, and holds nothing but its provider fields, so one factory can serve any number of get()
 * calls; it never stores the AccountManager it returns.
 */
public final class AccountManager_Factory implements Factory<AccountManager> {
  /**
   * Each provider field is assigned once in the constructor and only read afterwards; none of them
   * is called until get() or provideInstance runs, so building the factory does not build any
   * dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<WebApiService> webApiServiceProvider;

  private final Provider<StreamService> streamServiceProvider;

  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<MySnsFlowHelper> snsFlowHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DownloadCache> downloadCacheProvider;

  private final Provider<SocketHelper> socketHelperProvider;

  private final Provider<SpannableParser> spannableParserProvider;

  /**
   * Stores the twelve providers without checking them for null; a null provider only fails later,
   * with a NullPointerException, when get() reaches it.
   */
  public AccountManager_Factory(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<WebApiService> webApiServiceProvider,
      Provider<StreamService> streamServiceProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<MySnsFlowHelper> snsFlowHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DownloadCache> downloadCacheProvider,
      Provider<SocketHelper> socketHelperProvider,
      Provider<SpannableParser> spannableParserProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.webApiServiceProvider = webApiServiceProvider;
    this.streamServiceProvider = streamServiceProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.snsFlowHelperProvider = snsFlowHelperProvider;
    this.gsonProvider = gsonProvider;
    this.downloadCacheProvider = downloadCacheProvider;
    this.socketHelperProvider = socketHelperProvider;
    this.spannableParserProvider = spannableParserProvider;
  }

  /**
   * Delegates to provideInstance with the stored providers, so the instance and static paths
   * construct the object the same way, and every call yields a new AccountManager.
   */
  @Override
  public AccountManager get() {
    return provideInstance(
        contextProvider,
        okHttpClientProvider,
        webApiServiceProvider,
        streamServiceProvider,
        apiManagerProvider,
        databaseHelperProvider,
        preferencesHelperProvider,
        snsFlowHelperProvider,
        gsonProvider,
        downloadCacheProvider,
        socketHelperProvider,
        spannableParserProvider);
  }

  /**
   * Resolves the providers in parameter order, one get() each, then constructs; if any provider
   * throws, the exception propagates and no AccountManager is made, although the providers earlier
   * in the list have already been asked.
   */
  public static AccountManager provideInstance(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<WebApiService> webApiServiceProvider,
      Provider<StreamService> streamServiceProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<MySnsFlowHelper> snsFlowHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DownloadCache> downloadCacheProvider,
      Provider<SocketHelper> socketHelperProvider,
      Provider<SpannableParser> spannableParserProvider) {
    // The argument order here must match the AccountManager constructor's parameter order; values
    // returned by the providers are passed on unchecked, null included.
    return new AccountManager(
        contextProvider.get(),
        okHttpClientProvider.get(),
        webApiServiceProvider.get(),
        streamServiceProvider.get(),
        apiManagerProvider.get(),
        databaseHelperProvider.get(),
        preferencesHelperProvider.get(),
        snsFlowHelperProvider.get(),
        gsonProvider.get(),
        downloadCacheProvider.get(),
        socketHelperProvider.get(),
        spannableParserProvider.get());
  }

  /**
   * Wraps the given providers in a new factory without resolving any of them, so it can run before
   * the dependencies themselves can be built.
   */
  public static AccountManager_Factory create(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<WebApiService> webApiServiceProvider,
      Provider<StreamService> streamServiceProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<MySnsFlowHelper> snsFlowHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DownloadCache> downloadCacheProvider,
      Provider<SocketHelper> socketHelperProvider,
      Provider<SpannableParser> spannableParserProvider) {
    return new AccountManager_Factory(
        contextProvider,
        okHttpClientProvider,
        webApiServiceProvider,
        streamServiceProvider,
        apiManagerProvider,
        databaseHelperProvider,
        preferencesHelperProvider,
        snsFlowHelperProvider,
        gsonProvider,
        downloadCacheProvider,
        socketHelperProvider,
        spannableParserProvider);
  }

  /**
   * Constructs directly from resolved instances, for callers that already hold every dependency;
   * no provider is involved and nothing is kept.
   */
  public static AccountManager newAccountManager(
      Context context,
      OkHttpClient okHttpClient,
      WebApiService webApiService,
      StreamService streamService,
      ApiManager apiManager,
      DatabaseHelper databaseHelper,
      PreferencesHelper preferencesHelper,
      MySnsFlowHelper snsFlowHelper,
      Gson gson,
      DownloadCache downloadCache,
      SocketHelper socketHelper,
      SpannableParser spannableParser) {
    return new AccountManager(
        context,
        okHttpClient,
        webApiService,
        streamService,
        apiManager,
        databaseHelper,
        preferencesHelper,
        snsFlowHelper,
        gson,
        downloadCache,
        socketHelper,
        spannableParser);
  }
}
