/*
 * Supplies MediaDatabaseHelper instances for injection. Each get() reads a Context from the stored
 * provider and constructs a new helper; newMediaDatabaseHelper builds one from a Context it is
 * given.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaDatabaseHelper_Factory implements Factory<MediaDatabaseHelper> {
  private final Provider<Context> contextProvider;

  public MediaDatabaseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaDatabaseHelper get() {
    return provideInstance(contextProvider);
  }

  public static MediaDatabaseHelper provideInstance(Provider<Context> contextProvider) {
    // The provider is read on every call, so each call yields a separate helper.
    return new MediaDatabaseHelper(contextProvider.get());
  }

  public static MediaDatabaseHelper_Factory create(Provider<Context> contextProvider) {
    return new MediaDatabaseHelper_Factory(contextProvider);
  }

  /** Proxies {@link MediaDatabaseHelper#MediaDatabaseHelper(Context)} */
  public static MediaDatabaseHelper newMediaDatabaseHelper(Context context) {
    return new MediaDatabaseHelper(context);
  }
}
