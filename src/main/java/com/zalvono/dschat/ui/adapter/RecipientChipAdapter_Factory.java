/*
 * Supplies RecipientChipAdapter instances for dependency injection. create returns one shared
 * factory object, and each call to get, provideInstance or newRecipientChipAdapter builds a new
 * adapter that needs no dependencies.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.internal.Factory;

public final class RecipientChipAdapter_Factory implements Factory<RecipientChipAdapter> {
  private static final RecipientChipAdapter_Factory INSTANCE = new RecipientChipAdapter_Factory();

  @Override
  public RecipientChipAdapter get() {
    return provideInstance();
  }

  public static RecipientChipAdapter provideInstance() {
    return new RecipientChipAdapter();
  }

  public static RecipientChipAdapter_Factory create() {
    return INSTANCE;
  }

  public static RecipientChipAdapter newRecipientChipAdapter() {
    return new RecipientChipAdapter();
  }
}
