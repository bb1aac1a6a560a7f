/*
 * Root singleton Dagger component built from AppModule and AndroidSupportInjectionModule. It
 * injects App, exposes the application context, and creates the user and splash subcomponents
 * through its plus methods.
 */
package com.zalvono.dschat.injection.component;

import android.content.Context;

import com.zalvono.dschat.App;
import com.zalvono.dschat.injection.module.AppModule;
import com.zalvono.dschat.injection.module.SplashActivityModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;

import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        AndroidSupportInjectionModule.class
})
public interface AppComponent {
    void inject(App app);

    @ApplicationContext
    Context applicationContext();

    // Each call builds a new UserComponent; its user-scoped objects are shared only within that
    // instance.
    UserComponent plus(UserModule userModule);

    SplashActivityComponent plus(SplashActivityModule splashActivityModule);
}
