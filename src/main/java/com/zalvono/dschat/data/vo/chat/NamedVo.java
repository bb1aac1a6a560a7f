/*
 * Envelope whose data is one ChannelVo with no extra nesting.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class NamedVo extends BasicVo {
    public ChannelVo data;
}
