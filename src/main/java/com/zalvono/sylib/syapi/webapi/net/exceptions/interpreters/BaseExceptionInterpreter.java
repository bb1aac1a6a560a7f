package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.content.Context;

/**
 * Base of the interpreters that give every exception its default message unless they know better.
 */
public abstract class BaseExceptionInterpreter extends AbstractExceptionInterpreter {

    public BaseExceptionInterpreter(Context context) {
        super(context);
    }

    @Override
    public String interpreteException(Exception exception) {
        return getDefaultExceptionMessage(exception);
    }
}
