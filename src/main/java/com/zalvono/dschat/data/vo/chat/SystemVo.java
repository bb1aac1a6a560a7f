/*
 * Gson-mapped system event naming the thread, post, channel and users involved, plus extra data.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemVo {

    public String event;

    @SerializedName("thread_id")
    public long threadId;

    @SerializedName("post_id")
    public long postId;

    @SerializedName("channel_id")
    public int channelId;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("trigger_user_id")
    public int triggerUserId;

    /**
     * A plural JSON key read into a singular field name; it holds a list of ids.
     */
    @SerializedName("target_user_ids")
    public List<Integer> targetUserId;

    @SerializedName("effective_user_id")
    public int effectiveUserId = -1;

    public ExtraVo extra;

}
