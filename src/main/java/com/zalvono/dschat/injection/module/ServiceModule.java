package com.zalvono.dschat.injection.module;

import android.app.Service;

import dagger.Module;

/**
 * Module of the service graph. Takes any Service, since both the JobIntentService providers and
 * BaseService subclasses pass themselves in.
 */
@Module
public class ServiceModule {

    /**
     * Set once in the constructor, with no null check.
     */
    private final Service mService;

    public ServiceModule(Service service) {
        this.mService = service;
    }

}
