/*
 * Envelope whose data holds two integer id lists, user_ids and broken_user_ids; either list is
 * null when its key is absent.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class MembersVo extends BasicVo {
    public MembersDataVo data;

    public static class MembersDataVo {
        @SerializedName("user_ids")
        public List<Integer> userIds;
        @SerializedName("broken_user_ids")
        public List<Integer> brokenUserIds;
    }
}
