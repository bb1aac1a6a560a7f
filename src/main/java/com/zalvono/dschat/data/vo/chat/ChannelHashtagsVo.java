/*
 * Envelope whose data holds hashtags as plain strings under data.hashtags, with no owner.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class ChannelHashtagsVo extends BasicVo {
    public ChannelHashtagsDataVo data;

    public static class ChannelHashtagsDataVo {
        public List<String> hashtags;
    }
}
