/*
 * Delivers a snooze timeout through EventBus after a delay: schedule sets one exact run, and when
 * it fires, subscribers to SnoozeEvent receive SnoozeEvent.timeout().
 */
package com.zalvono.dschat.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.zalvono.dschat.data.event.SnoozeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * When triggered, posts SnoozeEvent.timeout() to EventBus.
 */
public class SnoozeJob extends Job {

    public static final String TAG = "SnoozeJob";

    @Override
    protected Result onRunJob(Params params) {
        // Delivery happens on the job's thread unless a subscriber asks EventBus for another
        // thread mode.
        EventBus.getDefault().post(SnoozeEvent.timeout());

        return Result.SUCCESS;
    }

    /**
     * @param intervalInMillis values below 1 are raised to 1
     */
    public static void schedule(long intervalInMillis) {
        // setUpdateCurrent(true) replaces the pending request, so each call restarts the
        // countdown; for example, schedule(0) runs after 1 ms.
        new JobRequest.Builder(TAG)
            .setExact(Math.max(intervalInMillis, 1))
            .setUpdateCurrent(true)
            .build()
            .schedule();
    }
}
