/*
 * Names the SYNO.Chat.Misc API, version 1 and its acl method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatMisc {
    public static final String API = "SYNO.Chat.Misc";

    public static final int VERSION = 1;

    @Method public static final String ACL = "acl";
}
