/*
 * Declares an activity-scoped Dagger subcomponent built from LoginActivityModule, exposing no
 * injection or provision methods.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.LoginActivityModule;
import com.zalvono.dschat.injection.scope.ActivityScope;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = LoginActivityModule.class)
public interface LoginActivityComponent {
}
