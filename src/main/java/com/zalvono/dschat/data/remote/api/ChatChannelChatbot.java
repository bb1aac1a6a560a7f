/*
 * Names the SYNO.Chat.Channel.Chatbot API, version 1 and five method strings.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatChannelChatbot {

    public static final String API = "SYNO.Chat.Channel.Chatbot";

    public static final int VERSION = 1;

    // method
    @Method public static final String INITIATE = "initiate";
    /**
     * CREATE holds the string trigger, so choosing it sends method trigger.
     */
    @Method public static final String CREATE = "trigger";
    @Method public static final String DELETE = "delete";
    @Method public static final String LIST_BLOCKED = "list_blocked";
    @Method public static final String BLOCK = "block";

}
