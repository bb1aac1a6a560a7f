package com.zalvono.dschat.data.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs all work of all workers on one thread, in the order it was scheduled.
 */
public class SingleEventLoopScheduler extends Scheduler {

    private final Scheduler mLoop;

    public SingleEventLoopScheduler(ThreadFactory threadFactory) {
        // One executor thread backs every worker, so tasks from different workers never run
        // concurrently.
        mLoop = Schedulers.from(Executors.newSingleThreadScheduledExecutor(threadFactory));
    }

    @Override
    public Worker createWorker() {
        return mLoop.createWorker();
    }
}
