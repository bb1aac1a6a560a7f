package com.zalvono.sylib.syapi.webapi.work.executor;

/**
 * Lets a status handler see whether the running work is done, and abort it.
 */
public interface WorkHandler {
    /**
     * Handed to a status handler through onAttachWorkTask.
     */
    boolean isComplete();

    boolean isAborted();

    void abort();
}
