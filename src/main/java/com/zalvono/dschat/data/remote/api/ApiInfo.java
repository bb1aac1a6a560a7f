/*
 * Names the SYNO.API.Info API with its query.cgi path, version 1 and query method.
 */
package com.zalvono.dschat.data.remote.api;

public class ApiInfo {
    public static final String API = "SYNO.API.Info";
    public static final String PATH = "query.cgi";
    public static final int VERSION = 1;

    // method
    @Method public static final String QUERY = "query";
}
