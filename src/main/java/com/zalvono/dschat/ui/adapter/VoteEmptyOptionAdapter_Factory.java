/*
 * Supplies VoteEmptyOptionAdapter objects to Dagger. The factory needs no dependencies, so create
 * always returns one shared factory. get, provideInstance and newVoteEmptyOptionAdapter each
 * construct a fresh adapter.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.internal.Factory;

public final class VoteEmptyOptionAdapter_Factory implements Factory<VoteEmptyOptionAdapter> {
  private static final VoteEmptyOptionAdapter_Factory INSTANCE = new VoteEmptyOptionAdapter_Factory();

  @Override
  public VoteEmptyOptionAdapter get() {
    return provideInstance();
  }

  public static VoteEmptyOptionAdapter provideInstance() {
    return new VoteEmptyOptionAdapter();
  }

  public static VoteEmptyOptionAdapter_Factory create() {
    return INSTANCE;
  }

  public static VoteEmptyOptionAdapter newVoteEmptyOptionAdapter() {
    return new VoteEmptyOptionAdapter();
  }
}
