/*
 * Forward origin: type plus original channel, post, thread, user and create time; post, thread and
 * time are long, while channel and user are int.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ForwardVo {
    public String type;
    @SerializedName("origin_channel_id")
    public int originChannelId;
    @SerializedName("origin_create_at")
    public long originCreateAt;
    @SerializedName("origin_post_id")
    public long originPostId;
    @SerializedName("origin_thread_id")
    public long originThreadId;
    @SerializedName("origin_user_id")
    public int originUserId;
}
