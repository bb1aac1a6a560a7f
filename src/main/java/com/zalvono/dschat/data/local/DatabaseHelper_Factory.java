/*
 * Dagger factory that builds a DatabaseHelper from five providers. get() asks each provider for a
 * value on every call and passes the values, in a fixed order, to the DatabaseHelper constructor.
 * create builds the factory itself, and newDatabaseHelper builds a helper straight from values the
 * caller already holds.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseHelper_Factory implements Factory<DatabaseHelper> {
  /**
   * Providers are stored, not resolved, so no dependency is requested until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DbOpenHelper> dbOpenHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<StickerHelper> stickerHelperProvider;

  public DatabaseHelper_Factory(
      Provider<Context> contextProvider,
      Provider<DbOpenHelper> dbOpenHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<StickerHelper> stickerHelperProvider) {
    this.contextProvider = contextProvider;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.gsonProvider = gsonProvider;
    this.stickerHelperProvider = stickerHelperProvider;
  }

  @Override
  public DatabaseHelper get() {
    return provideInstance(
        contextProvider, dbOpenHelperProvider, preferencesHelperProvider, gsonProvider, stickerHelperProvider);
  }

  public static DatabaseHelper provideInstance(
      Provider<Context> contextProvider,
      Provider<DbOpenHelper> dbOpenHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<StickerHelper> stickerHelperProvider) {
    // Argument order must match the DatabaseHelper constructor: context, open helper, preferences,
    // Gson, then sticker helper.
    return new DatabaseHelper(
        contextProvider.get(), dbOpenHelperProvider.get(), preferencesHelperProvider.get(), gsonProvider.get(), stickerHelperProvider.get());
  }

  public static DatabaseHelper_Factory create(
      Provider<Context> contextProvider,
      Provider<DbOpenHelper> dbOpenHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<StickerHelper> stickerHelperProvider) {
    return new DatabaseHelper_Factory(
        contextProvider, dbOpenHelperProvider, preferencesHelperProvider, gsonProvider, stickerHelperProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold all five dependencies.
   */
  public static DatabaseHelper newDatabaseHelper(
      Context context, DbOpenHelper dbOpenHelper, PreferencesHelper preferencesHelper, Gson gson, StickerHelper stickerHelper) {
    return new DatabaseHelper(context, dbOpenHelper, preferencesHelper, gson, stickerHelper);
  }
}
