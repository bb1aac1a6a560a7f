/*
 * A vote: its options, a state string and the list of choices.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoteVo {
    public VoteOptionsVo options;
    public String state;
    public List<VoteChoiceVo> choices;

    /**
     * Vote options: an expire_at long and flags for multiple choice, anonymity and adding options.
     */
    static public class VoteOptionsVo {
        @SerializedName("expire_at")
        public long expireAt;
        public boolean multiple;
        public boolean anonymous;
        @SerializedName("add_option")
        public boolean addOption;
    }
}
