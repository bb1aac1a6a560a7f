/*
 * Dagger Factory for CommentPresenter, which takes four dependencies through its constructor and a
 * NotificationHelper through a field. provideInstance builds the presenter from the context,
 * account manager, preferences and database providers. It then sets the notification helper
 * through CommentPresenter_MembersInjector before returning, so get() hands out presenters with
 * that field set. newCommentPresenter runs only the constructor.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentPresenter_Factory implements Factory<CommentPresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferenceHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<NotificationHelper> notificationHelperProvider;

  public CommentPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferenceHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {  
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public CommentPresenter get() {  
    // Each call reads all five providers and builds a new presenter; nothing is cached between
    // calls.
    return provideInstance(contextProvider, accountManagerProvider, preferenceHelperProvider, databaseHelperProvider, notificationHelperProvider);
  }

  public static CommentPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferenceHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    // Field injection has to follow construction because the field belongs to the object created
    // on this line. Until the next line runs, this factory has not assigned notificationHelper.
    CommentPresenter instance = new CommentPresenter(contextProvider.get(), accountManagerProvider.get(), preferenceHelperProvider.get(), databaseHelperProvider.get());
    CommentPresenter_MembersInjector.injectNotificationHelper(instance, notificationHelperProvider.get());
    return instance;
  }

  public static CommentPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferenceHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<NotificationHelper> notificationHelperProvider) {  
    return new CommentPresenter_Factory(contextProvider, accountManagerProvider, preferenceHelperProvider, databaseHelperProvider, notificationHelperProvider);
  }

  /**
   * Runs only the constructor, so the caller must set notificationHelper itself, for example
   * through CommentPresenter_MembersInjector.injectNotificationHelper.
   */
  public static CommentPresenter newCommentPresenter(
      Context context,
      AccountManager accountManager,
      PreferencesHelper preferenceHelper,
      DatabaseHelper databaseHelper) {  
    return new CommentPresenter(context, accountManager, preferenceHelper, databaseHelper);
  }
}
