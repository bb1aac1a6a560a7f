/*
 * Maps a job tag to a new instance of the matching job class; the job library calls create with
 * the tag of each request it runs.
 */
package com.zalvono.dschat.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MyJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case SnoozeJob.TAG:
                return new SnoozeJob();
            case SocketJob.TAG:
                return new SocketJob();
            case PairJob.TAG:
                return new PairJob();
            default:
                // Unknown tags yield null, which the job library reads as not handled by this
                // creator.
                return null;
        }
    }
}
