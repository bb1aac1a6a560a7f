/*
 * Names the SYNO.Chat.Post.Reminder API, version 1 and four methods for getting, setting, deleting
 * and listing.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostReminder {
    public static final String API = "SYNO.Chat.Post.Reminder";

    public static final int VERSION = 1;

    // method
    @Method public static final String GET = "get";
    @Method public static final String SET = "set";
    @Method public static final String DELETE = "delete";
    @Method public static final String LIST = "list";
}
