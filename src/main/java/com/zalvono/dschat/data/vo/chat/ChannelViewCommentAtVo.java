/*
 * Envelope whose data reports a thread_id and a last_view_comment_at value, both as long; absent
 * keys leave them at zero.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

public class ChannelViewCommentAtVo extends BasicVo {
    public LastViewCommentAtDataVo data;

    public static class LastViewCommentAtDataVo {
        @SerializedName("last_view_comment_at")
        public long lastViewCommentAt;
        @SerializedName("thread_id")
        public long threadId;
    }
}
