package com.zalvono.sylib.syapi.webapi.work.executor;

import android.os.Handler;

import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one AbstractWork on its own single-thread pool and posts its completion back to the Handler
 * of the thread that started it. The outcome is read from the WorkStatusHandler, not from the
 * future's return value.
 */
public class WorkExecutor<Result> {

    private AbstractWork mWork;
    private WorkStatusHandler<Result> mWorkStatusHandler;

    private boolean isComplete = false;
    private boolean isAborted = false;
    /**
     * Atomic because cancel can be called from any thread. isComplete and isAborted are plain
     * fields without that guarantee.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    private Handler mHandler;
    private Callable<Result> mWorker;
    private FutureTask<Result> mFuture;

    private InnerWorkHandler mWorkHandler;
    private ThreadPoolExecutor mExecutor;

    WorkExecutor(AbstractWork work) {
        // No core thread, one maximum and an unbounded queue, so works sent to this executor run
        // one at a time, in order, and the idle thread ends once the queue is empty.
        this.mExecutor = new ThreadPoolExecutor(0, 1, 0l, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        mWork = work;
        // new Handler() binds to the constructing thread's Looper, so this constructor must run on
        // a thread that has one.
        mHandler = new Handler();
        mWorkHandler = new InnerWorkHandler(this);

        mWorker = new Callable<Result>() {
            public Result call() throws Exception {
                // The callable always returns null. Results travel through the WorkStatusHandler
                // instead.
                WorkExecutor.this.doInBackground();
                return null;
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            // done() also runs on cancellation. There mFuture.get() throws CancellationException,
            // which is caught below, so postResult is skipped and onPostExecute never fires.
            @Override
            protected void done() {
                try {
                    // Checked failures from the work end up in the ExecutionException branch. They
                    // are only printed and no post-callbacks run.
                    postResult(mFuture.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (CancellationException e) {
                    // Cancelled: no post-callbacks run.
                }
                super.done();
            }
        };
    }

    private Result postResult(final Result result) {
        mHandler.post(new Runnable() {
            public void run() {
                onPostExecute(result);
            }
        });
        return result;
    }

    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if {@link #cancel(boolean)} has been called on this task.
     *
     * @return <tt>true</tt> if task was cancelled
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when <tt>cancel</tt> is called,
     * this task should never run.
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete.
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // The flag is set before the future is cancelled, so isCancelled reports true even when
        // the future had already completed and cancel returns false.
        return mFuture.cancel(mayInterruptIfRunning);
    }


    /**
     * Runs on the calling thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
        isComplete = false;
        isAborted = false;
        // Attaching the handler comes first so the status handler can abort the work during the
        // validation and onPre steps that follow.
        if (null != mWorkStatusHandler) {
            mWorkStatusHandler.onAttachWorkTask(mWorkHandler);
        }
        if (null != mWork) {
            mWork.doPreValidate();
        }
        if (null != mWorkStatusHandler) {
            mWorkStatusHandler.onPre();
        }
    }

    /**
     * Runs the work on a background thread.
     */
    protected void doInBackground() {
        if (null != mWork) {
            mWork.doWork(mWorkStatusHandler);
        }
    }

    /**
     * <p>Runs on the handler's thread after {@link #doInBackground} and reports
     * the work status handler's exception or result.</p>
     *
     * @param result The value delivered by the future, always <tt>null</tt>.
     * @see #onPreExecute
     * @see #doInBackground
     */
    protected void onPostExecute(Result result) {
        // Written on the handler's thread. Readers on other threads get no visibility guarantee.
        isComplete = true;
        if (null != mWorkStatusHandler) {
            if (mWorkStatusHandler.isWithException()) {
                mWorkStatusHandler.onPostException(mWorkStatusHandler.getException());
            } else {
                mWorkStatusHandler.onPostResult(mWorkStatusHandler.getResult());
            }
            mWorkStatusHandler.onPostFinally();
        }
    }

    void setWorkStatusHandler(WorkStatusHandler<Result> handler) {
        mWorkStatusHandler = handler;
    }

    /**
     * Executes the task on this executor's single-thread pool, unless it
     * has been aborted or cancelled.
     */
    public void execute() {
        // Abort or cancel before execute makes this a no-op with no callbacks at all.
        if (!isAborted() && !isCancelled()) {
            executeOnExecutor(mExecutor);
        }
    }

    /**
     * Executes the task on the given executor.
     *
     * @param exec The executor to use.
     */
    public void executeOnExecutor(Executor exec) {
        // Rebinds delivery to the calling thread's Looper, so results post to whichever thread
        // last started the task.
        mHandler = new Handler();
        onPreExecute();
        // A FutureTask runs only once, so calling this again schedules nothing new, although
        // onPreExecute still runs each time.
        exec.execute(mFuture);
    }

    private boolean isComplete() {
        return isComplete;
    }

    private boolean isAborted() {
        return isAborted;
    }

    private void abort() {
        isAborted = true;
        cancel(true);
        // Throws NullPointerException if the executor was created with a null work.
        mWork.abort();
    }

    public WorkHandler getWorkTaskHandler() {
        return mWorkHandler;
    }

    /**
     * Lets status handlers query and abort the owning executor without holding a reference to it
     * directly.
     */
    static class InnerWorkHandler implements WorkHandler {

        WorkExecutor mTask;

        InnerWorkHandler(WorkExecutor aTask) {
            mTask = aTask;
        }

        public WorkExecutor getTask() {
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
}
