/*
 * One scheduled message with its long send_at and int cronjob_id.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class SchedulePostVo {
    public String message;
    @SerializedName("send_at")
    public long sendAt;
    @SerializedName("cronjob_id")
    public int cronjobId;
}
