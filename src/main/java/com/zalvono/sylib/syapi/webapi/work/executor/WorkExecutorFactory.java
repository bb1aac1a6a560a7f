/*
 * Static helpers that build a work runner with an optional status handler: either an
 * AsyncTask-based WorkTask made through its builder, or a WorkExecutor on a single-thread pool.
 */
package com.zalvono.sylib.syapi.webapi.work.executor;

import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

public class WorkExecutorFactory {
    /**
     * Passes a null handler, and build() then leaves the task's handler unset, so the work runs
     * with no status callbacks.
     */
    public static <Result> WorkTask generateWorkTask(AbstractWork<Result> work) {
        return generateWorkTask(work, null);

    }

    public static <Result> WorkTask generateWorkTask(AbstractWork<Result> work, WorkStatusHandler<Result> workStatusHandler) {
        WorkTask.Builder<Result> builder = new WorkTask.Builder<Result>();
        WorkTask workTask = builder.setWork(work).setWorkStatusHandler(workStatusHandler).build();
        return workTask;
    }

    public static <Result> WorkExecutor generateWorkExecutor(AbstractWork<Result> work) {
        return generateWorkExecutor(work, null);

    }

    /**
     * Neither runner is started here, so the caller must call execute().
     */
    public static <Result> WorkExecutor generateWorkExecutor(AbstractWork<Result> work, WorkStatusHandler<Result> workStatusHandler) {
        WorkExecutor<Result> executor = new WorkExecutor<Result>(work);
        executor.setWorkStatusHandler(workStatusHandler);
        return executor;
    }
}
