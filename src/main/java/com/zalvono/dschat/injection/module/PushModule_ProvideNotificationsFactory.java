/*
 * Gets the NotificationVo list through PushModule.provideNotifications. get forwards to
 * provideInstance and then to proxyProvideNotifications, and each call yields a new empty
 * ArrayList because this class keeps none.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.vo.chat.NotificationVo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class PushModule_ProvideNotificationsFactory implements Factory<List<NotificationVo>> {
  private final PushModule module;

  public PushModule_ProvideNotificationsFactory(PushModule module) {
    this.module = module;
  }

  @Override
  public List<NotificationVo> get() {
    return provideInstance(module);
  }

  public static List<NotificationVo> provideInstance(PushModule module) {
    return proxyProvideNotifications(module);
  }

  public static PushModule_ProvideNotificationsFactory create(PushModule module) {
    return new PushModule_ProvideNotificationsFactory(module);
  }

  /**
   * A null return makes checkNotNull throw a NullPointerException carrying this message.
   */
  public static List<NotificationVo> proxyProvideNotifications(PushModule instance) {
    return Preconditions.checkNotNull(instance.provideNotifications(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
