/*
 * Builds MySnsFlowHelper from a MySnsClient provider and a Context provider; each get() fetches
 * both values and calls the constructor anew, with no caching.
 */
package com.zalvono.dschat.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MySnsFlowHelper_Factory implements Factory<MySnsFlowHelper> {
  private final Provider<MySnsClient> clientProvider;
  private final Provider<Context> contextProvider;

  public MySnsFlowHelper_Factory(Provider<MySnsClient> clientProvider,
      Provider<Context> contextProvider) {  
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MySnsFlowHelper get() {  
    return provideInstance(clientProvider, contextProvider);
  }

  /**
   * Argument order here is client then context, matching the constructor.
   */
  public static MySnsFlowHelper provideInstance(Provider<MySnsClient> clientProvider,
      Provider<Context> contextProvider) {  
    return new MySnsFlowHelper(clientProvider.get(), contextProvider.get());
  }

  /**
   * Stores the providers only; nothing is fetched until get().
   */
  public static MySnsFlowHelper_Factory create(Provider<MySnsClient> clientProvider,
      Provider<Context> contextProvider) {  
    return new MySnsFlowHelper_Factory(clientProvider, contextProvider);
  }

  /**
   * Direct construction path that takes values instead of providers.
   */
  public static MySnsFlowHelper newMySnsFlowHelper(MySnsClient client, Context context) {  
    return new MySnsFlowHelper(client, context);
  }
}
