/*
 * Reports a change to a scheduled post in a channel: set carries the SchedulePost, delete carries
 * only the cronjobId, and both carry the channelId.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.SchedulePost;

public class SchedulePostEvent {
    public static final String ACTION_SET = "set";
    public static final String ACTION_DELETE = "delete";

    /**
     * action is final while the payload fields are not, though none of them has a setter.
     */
    private final String action;

    private SchedulePost schedulePost;

    private int channelId;

    private int cronjobId;

    public String action() {
        return action;
    }

    public SchedulePost schedulePost() {
        return schedulePost;
    }

    public int channelId() {
        return channelId;
    }

    public int cronjobId() {
        return cronjobId;
    }

    /**
     * Constructor
     */
    private SchedulePostEvent(String action, int channelId, SchedulePost schedulePost) {
        this.action = action;
        this.channelId = channelId;
        this.schedulePost = schedulePost;
    }

    /**
     * This overload differs from the SchedulePost one by argument type, so a delete event has
     * schedulePost null and a set event has cronjobId 0.
     */
    private SchedulePostEvent(String action, int channelId, int cronjobId) {
        this.action = action;
        this.channelId = channelId;
        this.cronjobId = cronjobId;
    }

    /*
     * Static Constructor
     */

    public static SchedulePostEvent set(int channelId, SchedulePost schedulePost) {
        return new SchedulePostEvent(ACTION_SET, channelId, schedulePost);
    }

    public static SchedulePostEvent delete(int channelId, int cronjobId) {
        return new SchedulePostEvent(ACTION_DELETE, channelId, cronjobId);
    }
}
