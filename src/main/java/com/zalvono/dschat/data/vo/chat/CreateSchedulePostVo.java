/*
 * Envelope whose data carries an int cronjob_id, the same key that SchedulePostVo reads for each
 * scheduled post.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

public class CreateSchedulePostVo extends BasicVo {
    public CreateSchedulePostDataVo data;

    public class CreateSchedulePostDataVo {
        @SerializedName("cronjob_id")
        public int cronjobId;
    }
}
