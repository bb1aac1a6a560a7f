/*
 * Names the SYNO.Chat.Post.File API, version 1 and three method strings: get, thumbnail and og.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostFile {
    public static final String API = "SYNO.Chat.Post.File";

    public static final int VERSION = 1;

    @Method public static final String GET = "get";
    @Method public static final String THUMBNAIL = "thumbnail";
    @Method public static final String OG = "og";

}
