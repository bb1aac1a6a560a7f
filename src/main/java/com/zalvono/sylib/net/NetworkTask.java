package com.zalvono.sylib.net;

import android.os.AsyncTask;

/**
 * A network call off the main thread whose result or failure is handed to listeners on the main
 * thread. After abort() neither listener is called.
 */
public abstract class NetworkTask<Result> extends AsyncTask<Void, Void, Result> {

    public interface OnCompleteListener<T> {
        void onComplete(T result);
    }

    public interface OnExceptionListener {
        void onException(Exception e);
    }

    private OnCompleteListener<Result> mOnCompleteListener;
    private OnExceptionListener mOnExceptionListener;
    /**
     * Volatile because the worker thread writes it and the main thread reads it in onPostExecute.
     */
    private volatile Exception mException;
    /**
     * Set after both success and cancel, so true does not mean a result arrived.
     */
    private volatile boolean mCompleted;

    /**
     * Runs on a worker thread; a thrown exception goes to the exception listener.
     */
    protected abstract Result doNetworkAction() throws Exception;

    public void setOnCompleteListener(OnCompleteListener<Result> listener) {
        mOnCompleteListener = listener;
    }

    public void setOnGenericExceptionListener(OnExceptionListener listener) {
        mOnExceptionListener = listener;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void abort() {
        // AsyncTask then calls onCancelled instead of onPostExecute, so neither listener runs.
        cancel(true);
    }

    @Override
    protected final Result doInBackground(Void... voids) {
        try {
            return doNetworkAction();
        } catch (Exception e) {
            // Returns null on failure. onPostExecute tells a failure from a null result by
            // mException.
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        mCompleted = true;
        // After a failure only the exception listener is called, never the complete listener.
        if (mException != null) {
            if (mOnExceptionListener != null) {
                mOnExceptionListener.onException(mException);
            }
        } else if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(result);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        mCompleted = true;
    }
}
