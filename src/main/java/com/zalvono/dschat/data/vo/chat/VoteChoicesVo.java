/*
 * Response envelope whose data block carries an array of VoteChoiceVo entries, the same type
 * VoteVo keeps in a List.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class VoteChoicesVo extends BasicVo {
    public VoteChoicesDataVo data;

    static public class VoteChoicesDataVo {
        public VoteChoiceVo[] choices;
    }
}
