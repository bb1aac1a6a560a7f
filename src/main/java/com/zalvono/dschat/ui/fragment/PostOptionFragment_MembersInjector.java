/*
 * Lets Dagger fill the four injected fields of PostOptionFragment. The constructor, or create,
 * stores one provider per dependency. injectMembers asks each provider for a value and writes it
 * into the fragment through the static setters, in the order presenter, preferences, account
 * manager, API manager. Injection must finish before onCreateDialog, which uses the presenter and
 * the API manager.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.PostOptionPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostOptionFragment_MembersInjector implements MembersInjector<PostOptionFragment> {
  private final Provider<PostOptionPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public PostOptionFragment_MembersInjector(Provider<PostOptionPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<AccountManager> mAccountManagerProvider, Provider<ApiManager> mApiManagerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<PostOptionFragment> create(Provider<PostOptionPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<AccountManager> mAccountManagerProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new PostOptionFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mAccountManagerProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(PostOptionFragment instance) {  
    // Each provider is queried on every injectMembers call, so whether instances are shared
    // between fragments depends on how each provider is scoped.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  /**
   * These setters assign the fragment's package-private fields directly, which is why those fields
   * cannot be private.
   */
  public static void injectMPresenter(PostOptionFragment instance, PostOptionPresenter mPresenter) {  
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(PostOptionFragment instance, PreferencesHelper mPreferencesHelper) {  
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMAccountManager(PostOptionFragment instance, AccountManager mAccountManager) {  
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApiManager(PostOptionFragment instance, ApiManager mApiManager) {  
    instance.mApiManager = mApiManager;
  }
}
