/*
 * A post under data, plus the user_id and channel_id it belongs to.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class PostCreateVo {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("channel_id")
    public int channelId;
    public PostVo data;
}
