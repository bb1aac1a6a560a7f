/*
 * Subcomponent created from UserComponent with ServiceModule that injects ConnectivityService; it
 * reuses the ActivityScope annotation rather than a scope of its own.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.data.service.ConnectivityService;
import com.zalvono.dschat.injection.module.ServiceModule;
import com.zalvono.dschat.injection.scope.ActivityScope;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = ServiceModule.class)
public interface ServiceComponent {
    void inject(ConnectivityService connectivityService);
}
