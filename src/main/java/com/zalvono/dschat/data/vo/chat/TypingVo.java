/*
 * Typing notice for one channel; the typing user ids are read from the JSON key "0".
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypingVo {
    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("0")
    public List<Integer> typingUserIds;
}
