/*
 * Supplies ChannelListAdapter instances for Dagger: create returns the one factory held in
 * INSTANCE, and every get or provideInstance call builds a new adapter.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.internal.Factory;

public final class ChannelListAdapter_Factory implements Factory<ChannelListAdapter> {
  /**
   * The factory holds no state, so a single shared instance serves all callers.
   */
  private static final ChannelListAdapter_Factory INSTANCE = new ChannelListAdapter_Factory();

  @Override
  public ChannelListAdapter get() {
    return provideInstance();
  }

  public static ChannelListAdapter provideInstance() {
    return newChannelListAdapter();
  }

  public static ChannelListAdapter_Factory create() {
    return INSTANCE;
  }

  public static ChannelListAdapter newChannelListAdapter() {
    return new ChannelListAdapter();
  }
}
