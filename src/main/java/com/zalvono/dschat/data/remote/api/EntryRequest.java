/*
 * Names the SYNO.Entry.Request API at version 2 with its request method, the compound and mode
 * arguments and the parallel value.
 */
package com.zalvono.dschat.data.remote.api;

public class EntryRequest {
    public static final String API = "SYNO.Entry.Request";
    public static final int VERSION = 2;

    // method
    @Method public static final String REQUEST = "request";

    // argument
    @Argument public static final String COMPOUND = "compound";
    @Argument public static final String MODE = "mode";

    // value
    @Value public static final String PARALLEL = "parallel";
}
