package com.zalvono.dschat.data.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * A fixed set of single-thread loops; each new worker is pinned to the next loop in turn, so the
 * work of one worker stays on one thread while different workers run side by side.
 */
public class FixSizeEventLoopScheduler extends Scheduler {

    private static final int POOL_SIZE = 8;

    private final Scheduler[] mLoops = new Scheduler[POOL_SIZE];
    private final AtomicInteger mNext = new AtomicInteger();

    public FixSizeEventLoopScheduler(ThreadFactory threadFactory) {
        for (int i = 0; i < POOL_SIZE; i++) {
            // Each loop has exactly one thread, so tasks on a worker from it never overlap.
            mLoops[i] = Schedulers.from(Executors.newSingleThreadScheduledExecutor(threadFactory));
        }
    }

    @Override
    public Worker createWorker() {
        // floorMod keeps the index in 0..7 even after the counter wraps past Integer.MAX_VALUE
        // into negatives, where plain % would give a negative index.
        int index = Math.floorMod(mNext.getAndIncrement(), POOL_SIZE);
        return mLoops[index].createWorker();
    }
}
