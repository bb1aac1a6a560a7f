/*
 * Runs an AbstractWork on a background thread through AsyncTask and reports its outcome to a
 * WorkStatusHandler on the main thread. The Builder sets both pieces. onPreExecute resets the
 * flags, hands the status handler this task's Handler, validates the work and signals onPre.
 * doInBackground runs the work against the status handler, and onPostExecute reads the exception
 * or result back from that same handler. The nested Handler gives outside code the complete and
 * aborted flags and a way to abort, since those members are private on the task.
 */
package com.zalvono.sylib.syapi.webapi.task;

import android.os.AsyncTask;

import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylib.syapi.webapi.work.executor.WorkHandler;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

public class WorkTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    private AbstractWork mWork;
    private WorkStatusHandler<Result> mWorkStatusHandler;
    private boolean isComplete = false;
    private boolean isAborted = false;
    /**
     * Created with the task itself, so every caller of getWorkTaskHandler shares one handle bound
     * to this instance.
     */
    private Handler mWorkTaskHandler = new Handler(this);

    private WorkTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Both flags are cleared before any callback runs, so the handler passed on next sees the
        // task as neither complete nor aborted.
        isComplete = false;
        isAborted = false;
        
        // The status handler receives the Handler first, so onAttachWorkTask precedes
        // doPreValidate and onPre.
        if (mWorkStatusHandler != null) {
            mWorkStatusHandler.onAttachWorkTask(mWorkTaskHandler);
        }
        
        if (mWork != null) {
            mWork.doPreValidate();
        }
        
        if (mWorkStatusHandler != null) {
            mWorkStatusHandler.onPre();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {                 // Call back thread from AsyncTask
        if (mWork != null) {
            mWork.doWork(mWorkStatusHandler);
        }
        // Always returns null; the outcome travels through the status handler's getResult or
        // getException instead.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        isComplete = true;
        
        if (mWorkStatusHandler != null) {
            // Exactly one of onPostException or onPostResult runs, chosen by isWithException, and
            // onPostFinally follows either way.
            if (mWorkStatusHandler.isWithException()) {
                mWorkStatusHandler.onPostException(mWorkStatusHandler.getException());
            } else {
                mWorkStatusHandler.onPostResult(mWorkStatusHandler.getResult());
            }
            mWorkStatusHandler.onPostFinally();
        }
    }

    public void execute() {
        // Does not start once abort or cancel has happened; otherwise it calls AsyncTask's varargs
        // execute with no params.
        if (!isAborted() && !isCancelled()) {
            super.execute();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Getter / Setter
    // ///////////////////////////////////////////////////////////////////////
    private boolean isComplete() {
        return isComplete;
    }

    private boolean isAborted() {
        return isAborted;
    }

    private void abort() {
        // cancel(true) lets AsyncTask interrupt the background thread, and a cancelled task gets
        // onCancelled instead of onPostExecute, so isComplete stays false.
        isAborted = true;
        cancel(true);
    }
    
    public Handler getWorkTaskHandler() {
        return mWorkTaskHandler;
    }

    public static class Handler implements WorkHandler {
        WorkTask mTask;

        Handler(WorkTask task) {
            mTask = task;
        }

        public WorkTask getTask() {
            return mTask;
        }

        public boolean isComplete() {
            return mTask.isComplete();
        }

        public boolean isAborted() {
            return mTask.isAborted();
        }

        public void abort() {
            mTask.abort();
        }
    }

    public static class Builder<Result> {
        private AbstractWork mWork;
        private WorkStatusHandler<Result> mWorkStatusHandler;

        public Builder setWork(AbstractWork work) {
            mWork = work;
            return this;
        }

        public Builder setWorkStatusHandler(WorkStatusHandler<Result> workStatusHandler) {
            mWorkStatusHandler = workStatusHandler;
            return this;
        }

        @SuppressWarnings("unchecked")
        public WorkTask build() {
            WorkTask task = new WorkTask();

            task.mWork = mWork;

            // A null status handler leaves the task field null, and each task callback that calls
            // the status handler checks for that first.
            if (mWorkStatusHandler != null) {
                task.mWorkStatusHandler = mWorkStatusHandler;
            }

            return task;
        }
    }
}
