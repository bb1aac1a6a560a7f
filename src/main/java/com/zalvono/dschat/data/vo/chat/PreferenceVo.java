/*
 * User notification preferences: a show-message flag, a long snooze value, and a snooze schedule
 * with an enable flag and int start and end values.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;

public class PreferenceVo {
    @SerializedName("notification_showmessage")
    public boolean notificationShowMessage;
    public long snooze;
    @SerializedName("snooze_schedule_enable")
    public boolean snoozeScheduleEnable;
    @SerializedName("snooze_schedule_start")
    public int snoozeScheduleStart;
    @SerializedName("snooze_schedule_end")
    public int snoozeScheduleEnd;

}
