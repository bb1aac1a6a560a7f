/*
 * Names the SYNO.Chat.Post.Vote API, version 1 and seven method strings covering choices, votes,
 * options and closing.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatPostVote {
    public static final String API = "SYNO.Chat.Post.Vote";

    public static final int VERSION = 1;

    // method
    @Method public static final String GET_CHOICES = "get_choices";
    @Method public static final String SET = "set";
    @Method public static final String DELETE = "delete";
    @Method public static final String CREATE = "create";
    @Method public static final String CLOSE = "close";
    @Method public static final String CREATE_OPTION = "create_option";
    @Method public static final String VOTE = "vote";

}
