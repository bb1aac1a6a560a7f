/*
 * Names the SYNO.Chat.Webhook.Slash API, version 1 and its execute method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatWebHookSlash {
    public static final String API = "SYNO.Chat.Webhook.Slash";

    public static final int VERSION = 1;

    @Method public static final String EXECUTE = "execute";

}
