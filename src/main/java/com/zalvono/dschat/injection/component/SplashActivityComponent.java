/*
 * Activity-scoped subcomponent, created from AppComponent with SplashActivityModule, that injects
 * SplashActivity without any UserModule bindings.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.SplashActivityModule;
import com.zalvono.dschat.injection.scope.ActivityScope;
import com.zalvono.dschat.ui.activity.SplashActivity;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = SplashActivityModule.class)
public interface SplashActivityComponent {
    void inject(SplashActivity splashActivity);
}
