/*
 * Builds CreatePostPresenter instances for dagger's Factory interface from a Context provider and
 * an AccountManager provider. get() delegates to provideInstance, which reads both providers on
 * every call. create wraps providers in a factory, and newCreatePostPresenter builds from
 * instances already at hand. The Context provider carries no qualifier at this level, while the
 * presenter's constructor expects the application context.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreatePostPresenter_Factory implements Factory<CreatePostPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public CreatePostPresenter_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public CreatePostPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider);
  }

  public static CreatePostPresenter provideInstance(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new CreatePostPresenter(contextProvider.get(), accountManagerProvider.get());
  }

  public static CreatePostPresenter_Factory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new CreatePostPresenter_Factory(contextProvider, accountManagerProvider);
  }

  public static CreatePostPresenter newCreatePostPresenter(Context context,
      AccountManager accountManager) {
    return new CreatePostPresenter(context, accountManager);
  }
}
