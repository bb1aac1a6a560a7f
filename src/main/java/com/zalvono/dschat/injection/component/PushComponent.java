/*
 * Push-scoped Dagger subcomponent, created from UserComponent with PushModule, that injects the
 * @Inject members of PushNotificationUtils.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.PushModule;
import com.zalvono.dschat.injection.scope.PushScope;
import com.zalvono.dschat.util.PushNotificationUtils;

import dagger.Subcomponent;

@PushScope
@Subcomponent(modules = PushModule.class)
public interface PushComponent {
    void inject(PushNotificationUtils pushNotificationUtils);
}
