/*
 * Names the SYNO.Chat.Channel.Hashtag API, version 1 and its list method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatChannelHashtag {
    public static final String API = "SYNO.Chat.Channel.Hashtag";

    public static final int VERSION = 1;

    @Method public static final String LIST = "list";

}
