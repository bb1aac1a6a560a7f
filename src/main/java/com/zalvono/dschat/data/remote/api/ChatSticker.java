/*
 * Names the SYNO.Chat.Sticker API with list and get methods and the values normal and file.
 */
package com.zalvono.dschat.data.remote.api;

public class ChatSticker {
    public static final String API = "SYNO.Chat.Sticker";

    /**
     * VERSION_EMOJI is a second version number, 2, beside the base version 1.
     */
    public static final int VERSION = 1;
    public static final int VERSION_EMOJI = 2;

    // method
    @Method public static final String LIST = "list";
    @Method public static final String GET = "get";

    // value
    @Value public static final String NORMAL = "normal";
    @Value public static final String FILE = "file";
}
