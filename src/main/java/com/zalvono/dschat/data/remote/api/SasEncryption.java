/*
 * Names the SYNO.SAS.Encryption API, its version constant VERSION_1 set to 1, and its exchange
 * method.
 */
package com.zalvono.dschat.data.remote.api;

public class SasEncryption {
    public static final String API = "SYNO.SAS.Encryption";
    public static final int VERSION_1 = 1;

    // method
    @Method
    public static final String EXCHANGE = "exchange";
}
