/*
 * Exposes the SplashActivity given to the constructor as an @ActivityScope binding.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.injection.scope.ActivityScope;
import com.zalvono.dschat.ui.activity.SplashActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class SplashActivityModule {

    /**
     * Set once by the constructor and returned as is by the provider.
     */
    private SplashActivity mSplashActivity;

    public SplashActivityModule(SplashActivity splashActivity) {
        this.mSplashActivity = splashActivity;
    }

    @ActivityScope
    @Provides
    SplashActivity provideSplashActivity() {
        return mSplashActivity;
    }

}
