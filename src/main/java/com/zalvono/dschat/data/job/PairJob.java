/*
 * Runs through the job library: schedule registers a request under TAG, and each run calls
 * PushUtil.startPushService and reports success.
 */
package com.zalvono.dschat.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.zalvono.sylibx.pushutil.common.PushUtil;

import java.util.concurrent.TimeUnit;

/**
 * Periodically restarts the push service while the network is connected.
 */

public class PairJob extends Job {

    /**
     * Must match the case in MyJobCreator so runs map back to this class.
     */
    public static final String TAG = "PairJob";

    @Override
    protected Result onRunJob(Params params) {
        PushUtil.startPushService(getContext().getApplicationContext());
        return Result.SUCCESS;
    }

    public static void schedule() {
        // setUpdateCurrent(true) replaces any pending request with this tag, so repeated calls
        // keep one 6-hour schedule rather than stacking several.
        new JobRequest.Builder(PairJob.TAG)
            .setPeriodic(TimeUnit.HOURS.toMillis(6))
            .setUpdateCurrent(true)
            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
            .build()
            .schedule();
    }
}
