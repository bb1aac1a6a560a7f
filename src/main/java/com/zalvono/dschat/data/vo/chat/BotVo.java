/*
 * Bot identity attached to a post: its nickname and bot_id.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class BotVo {
    public String nickname;
    @SerializedName("bot_id")
    public int botId;
}
