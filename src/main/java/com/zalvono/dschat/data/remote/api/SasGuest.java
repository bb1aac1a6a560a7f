/*
 * Names the SYNO.SAS.Guest API, its version constant VERSION_1 set to 1, and its stat method.
 */
package com.zalvono.dschat.data.remote.api;

public class SasGuest {
    public static final String API = "SYNO.SAS.Guest";
    public static final int VERSION_1 = 1;

    // method
    @Method
    public static final String STAT = "stat";
}
