/*
 * Envelope whose data lists integer user ids from the blocked_user_ids key, stored in the
 * differently spelled field blockUserIds.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class BlockedChatBotVo extends BasicVo {
    public ChatBotDataVo data;

    public static class ChatBotDataVo {
        @SerializedName("blocked_user_ids")
        public List<Integer> blockUserIds;
    }
}
