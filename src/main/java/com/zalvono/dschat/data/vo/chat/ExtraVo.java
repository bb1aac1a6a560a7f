/*
 * Loose bag of optional fields whose keys cover channel details, user details, an embedded post
 * and channel, update info and disable status. Gson fills whichever keys appear, and absent
 * primitives stay at zero or false, so a zero cannot be told apart from a missing key.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtraVo {
    public String type;
    public String name;
    public String purpose;
    @SerializedName("creator_id")
    public int creatorId;
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("last_post_at")
    public long lastPostAt;
    public List<Integer> members;
    @SerializedName("total_member_count")
    public int totalMemberCount;
    public String username;
    public String nickname;
    public String email;
    @SerializedName("update_info")
    public List<UpdateInfoVo> updateInfo;
    public PostVo post;
    public ChannelVo channel;
    @SerializedName("is_disabled")
    public boolean isDisabled;
    public String reason;
    public boolean encrypted;
}
