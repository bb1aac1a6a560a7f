/*
 * Envelope whose data holds one long read from last_view_at; a missing key leaves it at zero.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

public class ChannelViewVo extends BasicVo {
    public LastViewAtDataVo data;

    public static class LastViewAtDataVo {
        @SerializedName("last_view_at")
        public long lastViewAt;
    }
}
