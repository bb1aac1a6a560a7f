/*
 * Names the SYNO.API.Encryption API, version 1 and its getinfo method.
 */
package com.zalvono.dschat.data.remote.api;

public class ApiEncryption {
    public static final String API = "SYNO.API.Encryption";
    public static final int VERSION = 1;

    @Method public static final String GET_INFO = "getinfo";
}
