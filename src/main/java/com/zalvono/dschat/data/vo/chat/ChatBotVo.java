/*
 * Chat bot settings: purpose text, a hide_from_user flag and a welcome_note string.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ChatBotVo {
    public String purpose;
    @SerializedName("hide_from_user")
    public boolean hideFromUser;
    @SerializedName("welcome_note")
    public String welcomeNote;
}
