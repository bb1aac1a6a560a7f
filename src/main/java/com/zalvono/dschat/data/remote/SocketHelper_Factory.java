/*
 * Builds SocketHelper objects from nine dependencies for a Dagger graph. create wraps the nine
 * Providers in a factory; get() passes them to provideInstance, which asks each Provider for a
 * value and calls the SocketHelper constructor. newSocketHelper is a separate path that takes
 * ready-made instances instead of providers. The SocketHelper constructor takes its arguments by
 * position, so the argument order in all three constructor calls must match it.
 */
package com.zalvono.dschat.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;

import dagger.internal.Factory;

import io.socket.client.Socket;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger's Factory extends javax.inject.Provider, so this object can be handed anywhere a
 * Provider<SocketHelper> is expected.
 */
public final class SocketHelper_Factory implements Factory<SocketHelper> {
    /**
     * Providers are stored unresolved; no dependency is obtained until get() runs.
     */
    private final Provider<Context> contextProvider;

    private final Provider<Socket> socketProvider;

    private final Provider<DatabaseHelper> databaseHelperProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<WebApiService> webApiServiceProvider;

    private final Provider<ApiManager> apiManagerProvider;

    private final Provider<SpannableParser> spannableParserProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Only keeps the providers and creates nothing, so a missing or failing dependency first shows
     * up on the first get().
     */
    public SocketHelper_Factory(
            Provider<Context> contextProvider,
            Provider<Socket> socketProvider,
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<PreferencesHelper> preferencesHelperProvider,
            Provider<Gson> gsonProvider,
            Provider<WebApiService> webApiServiceProvider,
            Provider<ApiManager> apiManagerProvider,
            Provider<SpannableParser> spannableParserProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        this.contextProvider = contextProvider;
        this.socketProvider = socketProvider;
        this.databaseHelperProvider = databaseHelperProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.gsonProvider = gsonProvider;
        this.webApiServiceProvider = webApiServiceProvider;
        this.apiManagerProvider = apiManagerProvider;
        this.spannableParserProvider = spannableParserProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    /**
     * Returns a fresh SocketHelper on every call; this class keeps no cached instance.
     */
    @Override
    public SocketHelper get() {
        return provideInstance(
                contextProvider,
                socketProvider,
                databaseHelperProvider,
                preferencesHelperProvider,
                gsonProvider,
                webApiServiceProvider,
                apiManagerProvider,
                spannableParserProvider,
                okHttpClientProvider);
    }

    /**
     * Calls get() on each of the nine providers in the order of SocketHelper's constructor, once
     * per SocketHelper built. A provider that hands out new objects therefore gives each
     * SocketHelper its own dependencies.
     */
    public static SocketHelper provideInstance(
            Provider<Context> contextProvider,
            Provider<Socket> socketProvider,
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<PreferencesHelper> preferencesHelperProvider,
            Provider<Gson> gsonProvider,
            Provider<WebApiService> webApiServiceProvider,
            Provider<ApiManager> apiManagerProvider,
            Provider<SpannableParser> spannableParserProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new SocketHelper(
                contextProvider.get(),
                socketProvider.get(),
                databaseHelperProvider.get(),
                preferencesHelperProvider.get(),
                gsonProvider.get(),
                webApiServiceProvider.get(),
                apiManagerProvider.get(),
                spannableParserProvider.get(),
                okHttpClientProvider.get());
    }

    /**
     * Static entry point that wraps the nine providers without calling any of them.
     */
    public static SocketHelper_Factory create(
            Provider<Context> contextProvider,
            Provider<Socket> socketProvider,
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<PreferencesHelper> preferencesHelperProvider,
            Provider<Gson> gsonProvider,
            Provider<WebApiService> webApiServiceProvider,
            Provider<ApiManager> apiManagerProvider,
            Provider<SpannableParser> spannableParserProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        return new SocketHelper_Factory(
                contextProvider,
                socketProvider,
                databaseHelperProvider,
                preferencesHelperProvider,
                gsonProvider,
                webApiServiceProvider,
                apiManagerProvider,
                spannableParserProvider,
                okHttpClientProvider);
    }

    /**
     * Skips the providers and passes the given objects straight to the constructor, in the same
     * argument order as provideInstance.
     */
    public static SocketHelper newSocketHelper(Context context, Socket socket, DatabaseHelper databaseHelper, PreferencesHelper preferencesHelper, Gson gson, WebApiService webApiService, ApiManager apiManager, SpannableParser spannableParser, OkHttpClient okHttpClient) {
        return new SocketHelper(context, socket, databaseHelper, preferencesHelper, gson, webApiService, apiManager, spannableParser, okHttpClient);
    }
}
