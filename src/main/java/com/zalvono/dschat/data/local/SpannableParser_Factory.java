/*
 * Dagger factory for SpannableParser. get() and provideInstance read the DatabaseHelper provider
 * at call time and wrap the result in a new parser. create builds the factory, and
 * newSpannableParser builds a parser directly from a helper already in hand.
 */
package com.zalvono.dschat.data.local;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SpannableParser on every get(); only the DatabaseHelper behind it is shared.
 */
public final class SpannableParser_Factory implements Factory<SpannableParser> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public SpannableParser_Factory(Provider<DatabaseHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public SpannableParser get() {
    return provideInstance(databaseHelperProvider);
  }

  public static SpannableParser provideInstance(Provider<DatabaseHelper> databaseHelperProvider) {
    // No caching here: a second get() yields a second parser, and any sharing of the
    // DatabaseHelper comes from its provider's scope.
    return new SpannableParser(databaseHelperProvider.get());
  }

  public static SpannableParser_Factory create(Provider<DatabaseHelper> databaseHelperProvider) {
    return new SpannableParser_Factory(databaseHelperProvider);
  }

  /** Proxies {@link SpannableParser#SpannableParser(DatabaseHelper)} */
  public static SpannableParser newSpannableParser(DatabaseHelper databaseHelper) {
    return new SpannableParser(databaseHelper);
  }
}
