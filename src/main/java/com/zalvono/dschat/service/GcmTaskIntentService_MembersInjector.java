/*
 * Fills the preferences helper, Gson and notification list fields of a GcmTaskIntentService from
 * three providers. injectMembers sets all three in one pass, and each static inject method sets
 * one field from a provider passed in directly. The providers are kept for the injector's lifetime
 * and queried on every injection, so whether instances are shared depends on how each provider is
 * bound.
 */
package com.zalvono.dschat.service;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.vo.chat.NotificationVo;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class GcmTaskIntentService_MembersInjector implements MembersInjector<GcmTaskIntentService> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<List<NotificationVo>> notificationsProvider;

  public GcmTaskIntentService_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider, Provider<Gson> gsonProvider, Provider<List<NotificationVo>> notificationsProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider shows up
    // as a NullPointerException at the first injection.
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert notificationsProvider != null;
    this.notificationsProvider = notificationsProvider;
  }

  public static MembersInjector<GcmTaskIntentService> create(Provider<PreferencesHelper> preferencesHelperProvider, Provider<Gson> gsonProvider, Provider<List<NotificationVo>> notificationsProvider) {  
    return new GcmTaskIntentService_MembersInjector(preferencesHelperProvider, gsonProvider, notificationsProvider);
  }

  @Override
  public void injectMembers(GcmTaskIntentService instance) {  
    // Rejecting null here gives a message that names the cause, rather than a failure from the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferencesHelper = preferencesHelperProvider.get();
    instance.gson = gsonProvider.get();
    instance.notifications = notificationsProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters don't check the instance, so a null one fails with
   * a plain NullPointerException.
   */
  public static void injectPreferencesHelper(GcmTaskIntentService instance, Provider<PreferencesHelper> preferencesHelperProvider) {  
    instance.preferencesHelper = preferencesHelperProvider.get();
  }

  public static void injectGson(GcmTaskIntentService instance, Provider<Gson> gsonProvider) {  
    instance.gson = gsonProvider.get();
  }

  public static void injectNotifications(GcmTaskIntentService instance, Provider<List<NotificationVo>> notificationsProvider) {  
    instance.notifications = notificationsProvider.get();
  }
}
