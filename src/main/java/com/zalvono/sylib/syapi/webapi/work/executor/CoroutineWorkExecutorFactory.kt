/*
 * Builds an unstarted CoroutineWorkTask for a work through its Builder, with an optional status
 * handler; the one-argument overload passes null, and the caller still has to call execute.
 */
package com.zalvono.sylib.syapi.webapi.work.executor

import com.zalvono.sylib.syapi.webapi.work.AbstractWork
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler

object CoroutineWorkExecutorFactory {
    fun <Result> generateWorkTask(work: AbstractWork<Result>): CoroutineWorkTask<Result> {
        return generateWorkTask(work, null)
    }

    fun <Result> generateWorkTask(work: AbstractWork<Result>, workStatusHandler: WorkStatusHandler<Result>?): CoroutineWorkTask<Result> {
        return CoroutineWorkTask.Builder<Result>()
            .setWork(work)
            .setWorkStatusHandler(workStatusHandler)
            .build()
    }
}
