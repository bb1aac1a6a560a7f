/*
 * Envelope whose data returns a string id, unlike the numeric ids elsewhere.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class CreateVoteOptionVo extends BasicVo {
    public CreateVoteOptionDataVo data;

    public static class CreateVoteOptionDataVo {
        public String id;
    }
}
