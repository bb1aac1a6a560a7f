/*
 * Names the SYNO.Chat.Archive API, version 1 and its list method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatArchive {
    public static final String API = "SYNO.Chat.Archive";

    public static final int VERSION = 1;

    @Method public static final String LIST = "list";
}
