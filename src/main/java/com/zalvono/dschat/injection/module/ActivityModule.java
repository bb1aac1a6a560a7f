package com.zalvono.dschat.injection.module;

import android.app.Activity;

import dagger.Module;

/**
 * Module of the activity graph. Plain activities and PreferenceActivity screens both pass
 * themselves in, so it takes any Activity.
 */
@Module
public class ActivityModule {

    /**
     * Set once in the constructor, with no null check.
     */
    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        this.mActivity = activity;
    }

}
