/*
 * Runs one AbstractWork as an AsyncTask. onPreExecute runs on the calling thread: it hands the
 * status handler a WorkHandler for this task, then validates the work and calls onPre.
 * doInBackground runs the work, which reports through the status handler. onPostExecute reads that
 * handler's stored exception or result, reports it, then calls onPostFinally. The AsyncTask result
 * itself is always null.
 */
package com.zalvono.sylib.syapi.webapi.work.executor;

import android.os.AsyncTask;

import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

public class WorkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private AbstractWork mWork;
    private WorkStatusHandler<Result> mWorkStatusHandler;

    private boolean isComplete = false;
    private boolean isAborted = false;

    /**
     * Built together with the task, this WorkHandler lets the status handler check completion or
     * abort the task.
     */
    private Handler mWorkTaskHandler = new Handler(this);

    /**
     * Private, so instances come only from Builder.build().
     */
    private WorkTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isComplete = false;
        isAborted = false;
        if (null != mWorkStatusHandler)
            mWorkStatusHandler.onAttachWorkTask(mWorkTaskHandler);
        if (null != mWork)
            mWork.doPreValidate();
        if (null != mWorkStatusHandler)
            mWorkStatusHandler.onPre();
    }

    @Override
    protected Result doInBackground(Params... params) {
        if (null != mWork)
            mWork.doWork(mWorkStatusHandler);
        return null;
    }

    /**
     * After cancel, AsyncTask calls onCancelled instead of this method. An aborted or cancelled
     * task therefore never reports a result or runs onPostFinally, and isComplete stays false.
     */
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        isComplete = true;
        if (null != mWorkStatusHandler) {
            if (mWorkStatusHandler.isWithException())
                mWorkStatusHandler.onPostException(mWorkStatusHandler.getException());
            else
                mWorkStatusHandler.onPostResult(mWorkStatusHandler.getResult());
            mWorkStatusHandler.onPostFinally();
        }
    }

    /**
     * An AsyncTask can run only once, so a second call here throws IllegalStateException, unless
     * the task was aborted or cancelled first.
     */
    public void execute() {
        if (!isAborted() && !isCancelled()) {
            super.execute();
        }
    }

    private boolean isComplete() {
        return isComplete;
    }

    private boolean isAborted() {
        return isAborted;
    }

    /**
     * The flag is set before cancel(true) interrupts the background thread, so any later execute()
     * call is skipped.
     */
    private void abort() {
        isAborted = true;
        cancel(true);
        mWork.abort();
    }

    public WorkHandler getWorkHandler() {
        return mWorkTaskHandler;
    }

    private static class Handler implements WorkHandler {

        WorkTask mTask;

        Handler(WorkTask aTask) {
            mTask = aTask;
        }

        public WorkTask getTask() {
            return mTask;
        }

        @Override
        public boolean isComplete() {
            return mTask.isComplete();
        }

        @Override
        public boolean isAborted() {
            return mTask.isAborted();
        }

        @Override
        public void abort() {
            mTask.abort();
        }
    }

    static class Builder<Result> {

        private AbstractWork mWork;
        private WorkStatusHandler<Result> mWorkStatusHandler;

        public Builder setWork(AbstractWork work) {
            mWork = work;
            return this;
        }

        public Builder setWorkStatusHandler(WorkStatusHandler<Result> handler) {
            mWorkStatusHandler = handler;
            return this;
        }

        public WorkTask build() {
            WorkTask task = new WorkTask();
            task.mWork = mWork;
            if (null != mWorkStatusHandler) {
                task.mWorkStatusHandler = mWorkStatusHandler;
            }
            return task;
        }
    }
}
