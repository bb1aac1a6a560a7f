/*
 * A WorkStatusHandler whose lifecycle callbacks do nothing. It stores a result, an exception and
 * the attached WorkHandler for subclasses and callers to read. The callbacks never write these
 * fields; they change only through setResult, setException and onAttachWorkTask.
 */
package com.zalvono.sylib.syapi.webapi.work.handler;

import com.zalvono.sylib.syapi.webapi.work.executor.WorkHandler;

public class SimpleWorkStatusHandler<Result> implements WorkStatusHandler<Result> {
    private Result mResult;
    private Exception mException;

    private WorkHandler mWorkTaskHandler;

    @Override
    public void onPre() {

    }

    @Override
    public void onPostResult(Result executeResult) {

    }

    @Override
    public void onPostException(Exception outputException) {

    }

    @Override
    public void onPostFinally() {

    }

    @Override
    public void setResult(Result result) {
        this.mResult = result;
    }

    @Override
    public Result getResult() {
        return mResult;
    }

    @Override
    public void setException(Exception outputException) {
        this.mException = outputException;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    @Override
    public boolean isWithException() {
        // True once setException has been given a non-null exception; passing null turns it back
        // to false.
        return mException != null;
    }

    @Override
    public void onAttachWorkTask(WorkHandler workTaskHandler) {
        this.mWorkTaskHandler = workTaskHandler;
    }

    public WorkHandler getWorkHandler() {
        return mWorkTaskHandler;
    }
}
