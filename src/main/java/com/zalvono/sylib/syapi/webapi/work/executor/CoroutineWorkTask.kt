package com.zalvono.sylib.syapi.webapi.work.executor

import com.zalvono.sylib.syapi.webapi.work.AbstractWork
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * CoroutineWorkTask will not be executing until you call execute().
 * It can be aborted at any time through its [Handler].
 */
class CoroutineWorkTask<Result>(private val work: AbstractWork<Result>?) : CoroutineScope {

    private var workStatusHandler: WorkStatusHandler<Result>? = null

    /**
     * Handed to the status handler in onPreExecute so callers can query or abort the task.
     */
    val workTaskHandler: Handler = Handler(this)

    var isComplete: Boolean = false
        private set

    var isAborted: Boolean = false
        private set

    private val dispatcher = Dispatchers.IO

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's other children.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher

    /**
     * Executes whatever work's class you defined from implementing [AbstractWork].
     */
    fun execute() {
        executeOnDispatcher(dispatcher)
    }

    /**
     * Executes whatever work's class you defined from implementing [AbstractWork]
     * on the [java.util.concurrent.ExecutorService] which it turns in to a coroutine dispatcher.
     *
     * @param executorService The executor to run the work task on.
     */
    fun executeOnExecutor(executorService: ExecutorService) {
        executeOnDispatcher(executorService.asCoroutineDispatcher())
    }

    /**
     * Executes whatever work's class you defined from implementing [AbstractWork]
     * on the given [CoroutineDispatcher].
     *
     * @param dispatcher The dispatcher to run the work task on.
     */
    fun executeOnDispatcher(dispatcher: CoroutineDispatcher) {
        // Once aborted, the scope is cancelled, so the task cannot be run again.
        if (isAborted) {
            return
        }

        // Runs on the caller's thread, before the work is launched.
        onPreExecute()

        launch(dispatcher) {
            // Results and exceptions reach the main thread only through workStatusHandler; the
            // return value is ignored.
            work?.doWork(workStatusHandler)

            // Skipped if the coroutine was cancelled by abort, so no post callbacks fire after an
            // abort.
            withContext(Dispatchers.Main) {
                onPostExecute()
            }
       }
    }

    private fun onPreExecute() {
        isComplete = false
        // Resetting isAborted here does nothing, because an aborted task returned earlier.
        isAborted = false

        workStatusHandler?.onAttachWorkTask(workTaskHandler)
        work?.doPreValidate()
        workStatusHandler?.onPre()
    }

    /**
     * This function already in Main thread.
     */
    internal fun onPostExecute() {
        isComplete = true

        // Without a handler the task is only marked complete.
        val wsHandler = workStatusHandler ?: return

        if (wsHandler.isWithException) {
            wsHandler.onPostException(wsHandler.exception)
        } else {
            wsHandler.onPostResult(wsHandler.result)
        }
        wsHandler.onPostFinally()
    }

    /**
     * Aborts the task: cancels its coroutines and the work.
     */
    private fun abort() {
        isAborted = true

        // Cancels the scope's job, stopping both running and future launches.
        cancel()
        work?.let {
            it.abort()
        }
    }

    class Builder<Result> {

        private var work: AbstractWork<Result>? = null

        private var workStatusHandler: WorkStatusHandler<Result>? = null

        fun setWork(work: AbstractWork<Result>): Builder<Result> {
            this.work = work
            return this
        }

        fun setWorkStatusHandler(workStatusHandler: WorkStatusHandler<Result>?): Builder<Result> {
            this.workStatusHandler = workStatusHandler
            return this
        }

        /**
         * A missing handler leaves the task without status callbacks.
         */
        fun build(): CoroutineWorkTask<Result> {
            val workTask = CoroutineWorkTask(work)
            workStatusHandler?.let {
                workTask.workStatusHandler = it
            }
            return workTask
        }
    }

    class Handler(var task: CoroutineWorkTask<*>) : WorkHandler {

        override fun isComplete(): Boolean {
            return task.isComplete
        }

        override fun isAborted(): Boolean {
            return task.isAborted
        }

        override fun abort() {
            task.abort()
        }
    }
}
