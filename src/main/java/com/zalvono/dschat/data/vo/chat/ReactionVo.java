/*
 * One sticker reaction: its sticker id and name, with its list of user ids.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReactionVo {
    @SerializedName("sticker_id")
    public int stickerId;
    @SerializedName("sticker_name")
    public String stickerName;
    @SerializedName("user_ids")
    public List<Integer> userIds;
}
