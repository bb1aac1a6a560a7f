/*
 * Dagger members injector that fills three fields of a ConnectivityService. injectMembers takes
 * one value from each provider and writes it through the matching static helper. The helpers can
 * also be called alone to set a single field. They assign the target fields directly, so those
 * fields must stay visible to this package.
 */
package com.zalvono.dschat.data.service;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.remote.SocketHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ConnectivityService_MembersInjector implements MembersInjector<ConnectivityService> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<SocketHelper> mSocketHelperProvider;

  private final Provider<OkHttpClient> mOkHttpClientProvider;

  public ConnectivityService_MembersInjector(Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<SocketHelper> mSocketHelperProvider, Provider<OkHttpClient> mOkHttpClientProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mSocketHelperProvider = mSocketHelperProvider;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  /**
   * Only stores the three providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<ConnectivityService> create(Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<SocketHelper> mSocketHelperProvider, Provider<OkHttpClient> mOkHttpClientProvider) {
    return new ConnectivityService_MembersInjector(mPreferencesHelperProvider, mSocketHelperProvider, mOkHttpClientProvider);
  }

  @Override
  public void injectMembers(ConnectivityService instance) {
    // get() runs once per field on every call, so injecting two services queries each provider
    // twice.
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMSocketHelper(instance, mSocketHelperProvider.get());
    injectMOkHttpClient(instance, mOkHttpClientProvider.get());
  }

  public static void injectMPreferencesHelper(ConnectivityService instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMSocketHelper(ConnectivityService instance, SocketHelper mSocketHelper) {
    instance.mSocketHelper = mSocketHelper;
  }

  public static void injectMOkHttpClient(ConnectivityService instance, OkHttpClient mOkHttpClient) {
    instance.mOkHttpClient = mOkHttpClient;
  }
}
