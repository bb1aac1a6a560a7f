/*
 * Provides a new, empty, mutable list of NotificationVo, scoped with @PushScope.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.data.vo.chat.NotificationVo;
import com.zalvono.dschat.injection.scope.PushScope;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@Module
public class PushModule {
    @PushScope
    @Provides
    List<NotificationVo> provideNotifications() {
        return new ArrayList<>();
    }
}
