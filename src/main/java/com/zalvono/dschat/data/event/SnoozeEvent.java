/*
 * Builds snooze events of three kinds through static factories. Only update carries a snooze
 * value; updateSchedule and timeout go through the one-argument constructor and leave snooze at 0.
 */
package com.zalvono.dschat.data.event;

public class SnoozeEvent {

    public final static String ACTION_UPDATE = "update";
    public final static String ACTION_UPDATE_SCHEDULE = "update_schedule";
    public final static String ACTION_TIMEOUT = "timeout";

    private String action;
    private long snooze;

    public String action() { return action; }
    public long snooze() { return snooze; }

    /**
     * Delegates with 0L, so snooze() is 0 for schedule and timeout events. Check action(), not the
     * value, to tell these apart from update(0).
     */
    private SnoozeEvent(String action) {
        this(action, 0L);
    }
    private SnoozeEvent(String action, long snooze) {
        this.action = action;
        this.snooze = snooze;
    }

    public static SnoozeEvent updateSchedule() {
        return new SnoozeEvent(ACTION_UPDATE_SCHEDULE);
    }

    public static SnoozeEvent update(long snooze) {
        return new SnoozeEvent(ACTION_UPDATE, snooze);
    }

    public static SnoozeEvent timeout() {
        return new SnoozeEvent(ACTION_TIMEOUT);
    }
}
