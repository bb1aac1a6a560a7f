/*
 * Envelope listing channels under data.channels as ChannelVo objects.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class ChannelsVo extends BasicVo {
    public ChannelsDataVo data;

    public static class ChannelsDataVo {
        public List<ChannelVo> channels;
    }
}
