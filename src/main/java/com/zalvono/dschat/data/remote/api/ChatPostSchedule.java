/*
 * Names the SYNO.Chat.Post.Schedule API, version 1 and five method strings: list, get, create, set
 * and delete.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostSchedule {
    public static final String API = "SYNO.Chat.Post.Schedule";

    public static final int VERSION = 1;

    @Method public static final String LIST = "list";
    @Method public static final String GET = "get";
    @Method public static final String CREATE= "create";
    @Method public static final String SET = "set";
    @Method public static final String DELETE = "delete";
}
