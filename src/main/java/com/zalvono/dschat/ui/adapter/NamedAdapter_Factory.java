/*
 * Dagger factory for NamedAdapter. It has no dependencies, so one static factory is shared, and
 * each get or newNamedAdapter call builds a new adapter.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.internal.Factory;

public final class NamedAdapter_Factory implements Factory<NamedAdapter> {
  private static final NamedAdapter_Factory INSTANCE = new NamedAdapter_Factory();

  @Override
  public NamedAdapter get() {
    return provideInstance();
  }

  public static NamedAdapter provideInstance() {
    return new NamedAdapter();
  }

  public static NamedAdapter_Factory create() {
    return INSTANCE;
  }

  public static NamedAdapter newNamedAdapter() {
    return new NamedAdapter();
  }
}
