/*
 * Assembles ChannelPresenter instances for Dagger in two steps. The context, AccountManager,
 * PreferencesHelper and ApiManager go into the constructor, and then NotificationHelper and
 * DatabaseHelper are written into fields through ChannelPresenter_MembersInjector. The six
 * providers are kept as fields and resolved afresh on every get(), so each call yields a new,
 * fully injected presenter.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelPresenter_Factory implements Factory<ChannelPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public ChannelPresenter_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  /**
   * Delegates to the static path, so an instance from get() and one from a direct provideInstance
   * call are built identically.
   */
  @Override
  public ChannelPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider, preferencesHelperProvider, apiManagerProvider, notificationHelperProvider, mDatabaseHelperProvider);
  }

  public static ChannelPresenter provideInstance(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    // The constructor runs before the two field injections below, so notificationHelper and
    // mDatabaseHelper are still unset for any code executed inside the ChannelPresenter
    // constructor.
    ChannelPresenter instance = new ChannelPresenter(contextProvider.get(), accountManagerProvider.get(), preferencesHelperProvider.get(), apiManagerProvider.get());
    // The two injections are independent of each other; their order only decides which provider is
    // asked first.
    ChannelPresenter_MembersInjector.injectNotificationHelper(instance, notificationHelperProvider.get());
    ChannelPresenter_MembersInjector.injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    return instance;
  }

  /**
   * Holds the providers for later use; no dependency is resolved until get() is called.
   */
  public static ChannelPresenter_Factory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiManager> apiManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new ChannelPresenter_Factory(contextProvider, accountManagerProvider, preferencesHelperProvider, apiManagerProvider, notificationHelperProvider, mDatabaseHelperProvider);
  }

  /**
   * Returns a presenter whose notificationHelper and mDatabaseHelper fields are not filled in. To
   * have them set, pass it through ChannelPresenter_MembersInjector.
   */
  public static ChannelPresenter newChannelPresenter(Context context,
      AccountManager accountManager, PreferencesHelper preferencesHelper,
      ApiManager apiManager) {
    return new ChannelPresenter(context, accountManager, preferencesHelper, apiManager);
  }
}
