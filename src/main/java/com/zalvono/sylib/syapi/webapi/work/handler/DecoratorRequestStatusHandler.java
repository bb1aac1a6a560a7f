/*
 * Forwards the four lifecycle callbacks (onPre, onPostResult, onPostException, onPostFinally) to a
 * wrapped WorkStatusHandler. When the wrapped handler is null, each callback does nothing. The
 * result, exception and attached work handler stay in the fields inherited from
 * SimpleWorkStatusHandler and are not passed to the wrapped handler.
 */
package com.zalvono.sylib.syapi.webapi.work.handler;

public class DecoratorRequestStatusHandler<Result> extends SimpleWorkStatusHandler<Result> {

    /**
     * May be null, so every callback checks it before forwarding.
     */
    private WorkStatusHandler mRequestStatusHandler;

    public DecoratorRequestStatusHandler(WorkStatusHandler requestStatusHandler) {
        mRequestStatusHandler = requestStatusHandler;
    }

    @Override
    public void onPre() {
        if (mRequestStatusHandler != null) {
            mRequestStatusHandler.onPre();
        }
    }

    @Override
    public void onPostResult(Result executeResult) {
        if (mRequestStatusHandler != null) {
            mRequestStatusHandler.onPostResult(executeResult);
        }
    }

    @Override
    public void onPostException(Exception outputException) {
        if (mRequestStatusHandler != null) {
            mRequestStatusHandler.onPostException(outputException);
        }
    }

    @Override
    public void onPostFinally() {
        if (mRequestStatusHandler != null) {
            mRequestStatusHandler.onPostFinally();
        }
    }
}
