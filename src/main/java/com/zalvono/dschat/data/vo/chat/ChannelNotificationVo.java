/*
 * Channel id plus notification preferences, read from the preferences key into the nested type
 * from ChannelPreferenceVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class ChannelNotificationVo {
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("preferences")
    public ChannelPreferenceVo.NotificationPreferenceVo notificationPreferenceVo;

}
