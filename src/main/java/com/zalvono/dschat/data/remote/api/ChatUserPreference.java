/*
 * Names the SYNO.Chat.User.Preference API with get and set methods and three version numbers, 1 to
 * 3.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatUserPreference {
    public static final String API = "SYNO.Chat.User.Preference";

    public static final int VERSION = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;

    // method
    @Method public static final String GET = "get";
    @Method public static final String SET = "set";

}
