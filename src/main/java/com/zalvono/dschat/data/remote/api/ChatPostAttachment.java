/*
 * Names the SYNO.Chat.Post.Attachment API, version 1 and its trigger method.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostAttachment {
    public static final String API = "SYNO.Chat.Post.Attachment";

    public static final int VERSION = 1;

    @Method public static final String TRIGGER = "trigger";

}
