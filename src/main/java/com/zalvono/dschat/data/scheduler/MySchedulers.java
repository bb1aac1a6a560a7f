/*
 * Builds RxJava schedulers on event-loop classes, each given a thread factory that names its
 * threads and marks them daemon. Every call returns a new scheduler instance rather than a shared
 * one.
 */
package com.zalvono.dschat.data.scheduler;

import java.util.concurrent.ThreadFactory;

import rx.Scheduler;

public class MySchedulers {
    public static Scheduler singleEventLoopScheduler() {
        return new SingleEventLoopScheduler(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "MySchedulers");
                // Daemon threads do not hold the JVM open at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static Scheduler FixSizeEventLoopScheduler() {
        return new FixSizeEventLoopScheduler(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "MySchedulers_8");
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
