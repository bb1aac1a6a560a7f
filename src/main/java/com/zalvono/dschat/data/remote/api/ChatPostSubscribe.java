/*
 * Names the SYNO.Chat.Post.Subscribe API with its view, create and delete methods.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostSubscribe {
    public static final String API = "SYNO.Chat.Post.Subscribe";

    /**
     * Two version numbers, 1 and 2, let a caller choose which value to send as the version field.
     */
    public static final int VERSION = 1;
    public static final int VERSION_2 = 2;

    // method
    @Method public static final String VIEW = "view";
    @Method public static final String CREATE = "create";
    @Method public static final String DELETE = "delete";
}
