/*
 * Envelope whose data is a ChannelVo directly, not nested under a channel key.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class AnonymousVo extends BasicVo {
    public ChannelVo data;
}
