/*
 * Sets the notificationHelper field of an existing CommentPresenter. injectMembers takes the
 * helper from a stored provider; the static injectNotificationHelper takes a given instance and is
 * what the factory calls after construction.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentPresenter_MembersInjector implements MembersInjector<CommentPresenter> {
  private final Provider<NotificationHelper> notificationHelperProvider;

  public CommentPresenter_MembersInjector(
      Provider<NotificationHelper> notificationHelperProvider) {  
    this.notificationHelperProvider = notificationHelperProvider;
  }

  public static MembersInjector<CommentPresenter> create(
      Provider<NotificationHelper> notificationHelperProvider) {
    return new CommentPresenter_MembersInjector(notificationHelperProvider);
  }

  @Override
  public void injectMembers(CommentPresenter instance) {  
    injectNotificationHelper(instance, notificationHelperProvider.get());
  }

  public static void injectNotificationHelper(
      CommentPresenter instance, NotificationHelper notificationHelper) {
    // This is a direct field write, so notificationHelper must be visible within this package.
    // Calling it again replaces the earlier helper.
    instance.notificationHelper = notificationHelper;
  }
}
