/*
 * Envelope holding one channel nested under data.channel, unlike the types whose data is the
 * channel itself.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

public class ChannelSingleVo extends BasicVo {
    public ChannelDataVo data;

    public static class ChannelDataVo {
        public ChannelVo channel;
    }
}
