package com.zalvono.sylib.syapi.webapi.vos;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the SYNO.API.Info reply: {"path":"entry.cgi","minVersion":1,"maxVersion":3}.
 */
public class ApiVo {
    /**
     * Gson fills these fields from the reply. A field missing from the reply keeps the default: 0
     * for the versions, null for the strings.
     */
    @SerializedName("maxVersion")
    private int maxVersion;
    @SerializedName("minVersion")
    private int minVersion;
    @SerializedName("path")
    private String path;
    @SerializedName("requestFormat")
    private String requestFormat;

    /**
     * Builds an entry by hand. requestFormat stays null, the same as when the server does not send
     * one.
     */
    public ApiVo(int maxVersion, int minVersion, String path) {
        this.maxVersion = maxVersion;
        this.minVersion = minVersion;
        this.path = path;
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
     * "JSON" when the API takes its parameters as JSON values; null when the server does not say.
     */
    public String getRequestFormat() {
        return requestFormat;
    }
}
