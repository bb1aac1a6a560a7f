/*
 * Returns the same version number, fixed at construction, for every API, ignoring the Api
 * argument.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.Api;

public class SimpleVersionComputer implements VersionComputer {

    private final int mVersion;

    public SimpleVersionComputer(int version) {
        this.mVersion = version;
    }

    @Override
    public int computeVersion(Api api) {
        return mVersion;
    }
}
