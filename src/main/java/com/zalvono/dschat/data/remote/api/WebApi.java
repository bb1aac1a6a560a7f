package com.zalvono.dschat.data.remote.api;

/**
 * Web Api of Chat server.
 * api.cgi?api=xxx&method=yyy&version=zzz.
 */
public class WebApi {
    /**
     * Form field names shared by every call; each request carries api, method and version.
     */
    public static final String API = "api";
    public static final String METHOD = "method";
    public static final String VERSION = "version";
}
