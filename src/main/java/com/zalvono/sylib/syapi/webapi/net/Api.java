/*
 * Holds one web API entry: its request path and the inclusive range of versions it accepts, built
 * either directly or from an ApiVo value object.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

public class Api {

    private int maxVersion;
    private int minVersion;
    private String path;

    public Api(int maxVersion, int minVersion, String path) {
        this.maxVersion = maxVersion;
        this.minVersion = minVersion;
        this.path = path;
    }

    public Api(ApiVo apiVo) {
        this.maxVersion = apiVo.getMaxVersion();
        this.minVersion = apiVo.getMinVersion();
        this.path = apiVo.getPath();
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getPath() {
        return path;
    }

    /**
     * Inclusive at both ends: min 1 and max 3 accept 1, 2 and 3 but not 4, and a min above the max
     * accepts nothing.
     */
    public boolean supportVersion(int version) {
        return (minVersion <= version) && (version <= maxVersion);
    }
}
