/*
 * Names the SYNO.Chat.User.Avatar API, version 1, its get method, the type argument and three
 * values.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatUserAvatar {
    public static final String API = "SYNO.Chat.User.Avatar";

    public static final int VERSION = 1;

    // method
    @Method public static final String GET = "get";

    // argument
    @Argument public static final String TYPE = "type";

    // value
    @Value public static final String L = "L";
    /**
     * The values L, M and S are single letters equal to their constant names.
     */
    @Value public static final String M = "M";
    @Value public static final String S = "S";
}
