/*
 * Names the SYNO.Chat.Channel.Member API, version 1 and its get method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatChannelMember {
    public static final String API = "SYNO.Chat.Channel.Member";

    public static final int VERSION = 1;

    // method
    @Method public static final String GET = "get";

}
