/*
 * Envelope whose data is one ChannelVo, the same shape as AnonymousVo and NamedVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class MyChannelVo extends BasicVo {
    public ChannelVo data;
}
