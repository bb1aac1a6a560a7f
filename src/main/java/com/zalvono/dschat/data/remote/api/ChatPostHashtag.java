/*
 * Names the SYNO.Chat.Post.Hashtag API, version 1 and its delete and set methods.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostHashtag {
    public static final String API = "SYNO.Chat.Post.Hashtag";

    public static final int VERSION = 1;

    // method
    @Method public static final String DELETE = "delete";
    @Method public static final String SET = "set";

}
