package com.zalvono.sylib.syapi.webapi.work.handler;

import com.zalvono.sylib.syapi.webapi.work.executor.WorkHandler;

/**
 * Receives a work's outcome: the work stores its result or exception here from the background
 * thread, then the executor calls onPostResult or onPostException, and onPostFinally.
 */
public interface WorkStatusHandler<Result> {
    void onAttachWorkTask(WorkHandler workTaskHandler);

    void onPre();

    void onPostResult(Result executeResult);

    void onPostException(Exception outputException);

    void onPostFinally();

    /**
     * Called by the work on the background thread, through onSetResult. onPostResult receives the
     * stored result later.
     */
    void setResult(Result result);

    Result getResult();

    void setException(Exception outputException);

    Exception getException();

    /**
     * Decides whether the executor calls onPostResult or onPostException.
     */
    boolean isWithException();
}
