/*
 * Dagger factory for LoginPresenter, holding one provider for each constructor argument: the
 * application Context, AccountManager, PreferencesHelper and ApiManager. get() and provideInstance
 * call every provider on each use and pass the values in constructor order, so every call yields a
 * new presenter. create wraps providers into a factory, while newLoginPresenter takes ready
 * instances. The class lives in the presenter's package because that constructor is
 * package-private.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  /**
   * Supplies the Context that the presenter's constructor marks with the application-context
   * qualifier.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ApiManager> apiManagerProvider;

  public LoginPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public LoginPresenter get() {
    // Delegates to the static builder so that both paths construct the presenter in the same way.
    return provideInstance(
        contextProvider,
        accountManagerProvider,
        preferencesHelperProvider,
        apiManagerProvider);
  }

  public static LoginPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider) {
    // Provider values are fetched at this point, once per presenter, in the order the constructor
    // declares them.
    return
        new LoginPresenter(
            contextProvider.get(),
            accountManagerProvider.get(),
            preferencesHelperProvider.get(),
            apiManagerProvider.get());
  }

  public static LoginPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider) {
    return new LoginPresenter_Factory(
        contextProvider,
        accountManagerProvider,
        preferencesHelperProvider,
        apiManagerProvider);
  }

  public static LoginPresenter newLoginPresenter(Context context,
      AccountManager accountManager,
      PreferencesHelper preferencesHelper,
      ApiManager apiManager) {
    // Bypasses the providers, so the caller must pass the application context itself.
    return new LoginPresenter(context, accountManager, preferencesHelper, apiManager);
  }
}
