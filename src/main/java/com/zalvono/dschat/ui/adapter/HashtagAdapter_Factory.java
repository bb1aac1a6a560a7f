/*
 * Dagger factory for HashtagAdapter, shared as one stateless INSTANCE. Every get and
 * newHashtagAdapter call returns a new adapter, since the constructor takes no dependencies.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.internal.Factory;

public final class HashtagAdapter_Factory implements Factory<HashtagAdapter> {
  private static final HashtagAdapter_Factory INSTANCE = new HashtagAdapter_Factory();

  @Override
  public HashtagAdapter get() {
    return provideInstance();
  }

  public static HashtagAdapter provideInstance() {
    return new HashtagAdapter();
  }

  public static HashtagAdapter_Factory create() {
    return INSTANCE;
  }

  public static HashtagAdapter newHashtagAdapter() {
    return new HashtagAdapter();
  }
}
