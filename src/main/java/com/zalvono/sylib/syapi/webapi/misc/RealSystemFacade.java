/*
 * Answers the device model from Build.MODEL for real, non-test runs.
 */
package com.zalvono.sylib.syapi.webapi.misc;

import android.os.Build;

public class RealSystemFacade implements SystemFacade {

    @Override
    public String model() {
        return Build.MODEL;
    }
}
