/*
 * Three int ids read from user_id, channel_id and executor_user_id, plus a boolean from is_close.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class DisjoinVo {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("executor_user_id")
    public int executorUserId;
    @SerializedName("is_close")
    public boolean isClose;
}
