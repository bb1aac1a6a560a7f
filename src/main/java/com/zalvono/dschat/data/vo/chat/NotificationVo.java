/*
 * Notification payload with encrypted and raw data strings, a message and a description, and extra
 * data giving post, thread and channel ids plus a long timestamp.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class NotificationVo {
    @SerializedName("encrypted_data")
    public String encryptedData;
    @SerializedName("raw_data")
    public String rawData;
    @SerializedName("extra_data")
    public ExtraDataVo extraData;
    public String message;
    public String description;

    static public class ExtraDataVo {
        @SerializedName("post_id")
        public long postId;
        @SerializedName("thread_id")
        public long threadId;
        @SerializedName("channel_id")
        public int channelId;
        public long timestamp;
    }
}
