/*
 * Names the SYNO.Chat.Post.Reaction API, version 1 and its set and delete methods.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostReaction {
    public static final String API = "SYNO.Chat.Post.Reaction";

    public static final int VERSION = 1;

    // method
    @Method public static final String SET = "set";
    @Method public static final String DELETE = "delete";

}
