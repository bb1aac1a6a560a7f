/*
 * Pair of user_id and channel_id naming one user in one channel.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class BrokenUserVo {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("channel_id")
    public int channelId;
}
