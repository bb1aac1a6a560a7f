/*
 * Builds RecipientAdapter instances for dependency injection. get and provideInstance take a
 * Context from the provider on each call and pass it to the constructor, giving a new adapter
 * every time. create wraps the provider, and newRecipientAdapter uses a Context the caller already
 * has.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecipientAdapter_Factory implements Factory<RecipientAdapter> {
  private final Provider<Context> contextProvider;

  public RecipientAdapter_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public RecipientAdapter get() {  
    return provideInstance(contextProvider);
  }

  public static RecipientAdapter provideInstance(Provider<Context> contextProvider) {  
    return new RecipientAdapter(contextProvider.get());
  }

  public static RecipientAdapter_Factory create(Provider<Context> contextProvider) {  
    return new RecipientAdapter_Factory(contextProvider);
  }

  public static RecipientAdapter newRecipientAdapter(Context context) {  
    return new RecipientAdapter(context);
  }
}
