/*
 * Envelope listing scheduled posts from the schedule_posts key as SchedulePostVo entries; the list
 * is null when the key is missing.
 */
package com.zalvono.dschat.data.vo.chat;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class SchedulePostsVo extends BasicVo {
    public SchedulePosts data;

    public class SchedulePosts {
        @SerializedName("schedule_posts")
        public List<SchedulePostVo> schedulePosts;
    }

}
