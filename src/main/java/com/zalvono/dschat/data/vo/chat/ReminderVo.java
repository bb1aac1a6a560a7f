/*
 * Envelope whose data holds a long remind_at, the same key that PropVo reads.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

public class ReminderVo extends BasicVo {
    public ReminderDataVo data;

    public class ReminderDataVo {
        @SerializedName("remind_at")
        public long remindAt;
    }
}
