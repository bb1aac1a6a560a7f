/*
 * Carries only the channel_id, read into an int field.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ChannelGlobalHideVo {
    @SerializedName("channel_id")
    public int channelId;
}
