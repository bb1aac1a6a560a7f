/*
 * Closes the socket connection after a fixed delay: schedule queues one exact run three minutes
 * ahead, and that run calls SocketService.disconnect.
 */
package com.zalvono.dschat.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.zalvono.dschat.data.service.SocketService;

import java.util.concurrent.TimeUnit;

public class SocketJob extends Job {

    public static final String TAG = "SocketJob";

    @Override
    protected Result onRunJob(Params params) {
        SocketService.disconnect(getContext());
        return Result.SUCCESS;
    }

    /**
     * Disconnects the socket after three minutes.
     */
    public static void schedule() {
        // setUpdateCurrent is not set here, so each call queues a separate request; three minutes
        // converts to 180000 ms.
        new JobRequest.Builder(TAG)
            .setExact(TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES))
            .build()
            .schedule();
    }
}
