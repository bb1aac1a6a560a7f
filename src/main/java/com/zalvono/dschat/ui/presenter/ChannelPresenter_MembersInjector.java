/*
 * Sets the two field-injected dependencies of a ChannelPresenter, NotificationHelper and
 * DatabaseHelper, on an instance that already exists. injectMembers resolves both providers and
 * delegates to the static setters, which ChannelPresenter_Factory also calls directly after
 * construction.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelPresenter_MembersInjector implements MembersInjector<ChannelPresenter> {
  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public ChannelPresenter_MembersInjector(
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.notificationHelperProvider = notificationHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<ChannelPresenter> create(
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new ChannelPresenter_MembersInjector(notificationHelperProvider, mDatabaseHelperProvider);
  }

  /**
   * Each run asks the providers again, so injecting the same presenter twice may replace its
   * helpers with different objects, depending on provider scoping.
   */
  @Override
  public void injectMembers(ChannelPresenter instance) {
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is visible from this package; any
   * previous value is overwritten.
   */
  public static void injectNotificationHelper(ChannelPresenter instance,
      NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectMDatabaseHelper(ChannelPresenter instance,
      DatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }
}
