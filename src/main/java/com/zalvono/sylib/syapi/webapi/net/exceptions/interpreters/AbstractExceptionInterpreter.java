/*
 * Gives interpreters the Context they were built with and string lookup through it;
 * getDefaultExceptionMessage ignores its exception and returns the connection-failed text, which
 * BaseExceptionInterpreter returns for every exception.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.content.Context;

import com.zalvono.sylib.syapi_common.R;

public abstract class AbstractExceptionInterpreter implements ExceptionInterpreter {
    private final Context mContext;

    public AbstractExceptionInterpreter(Context context) {
        mContext = context;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final String getString(int resId) {
        // Needs the Context passed to the constructor to be non-null, or this throws
        // NullPointerException.
        return mContext.getString(resId);
    }

    /**
     * The generic connection-failed text, for exceptions nothing more specific applies to.
     */
    protected String getDefaultExceptionMessage(Exception exception) {
        return getString(R.string.error_conn_failed);
    }
}
