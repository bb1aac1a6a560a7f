/*
 * Chooses a message for an exception by looking it up among interpreters registered per exception
 * class, and falls back to the inherited default message when nothing matches. Registration order
 * matters, because the lookup scans every entry and keeps the last match.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractMultipleExceptionInterpreter extends AbstractExceptionInterpreter {

    /**
     * LinkedHashMap keeps registration order, which decides the winner when several classes match.
     * Registering a class again replaces its interpreter but keeps its first position.
     */
    private Map<Class<? extends Exception>, ExceptionInterpreter> mExceptionInterpreterMap =
            new LinkedHashMap<Class<? extends Exception>, ExceptionInterpreter>();

    public AbstractMultipleExceptionInterpreter(Context context) {
        super(context);
    }

    /**
     * Register interpreters with specific exception class, the exception
     * interpreter will match the super class of the given exception class.
     */
    public void registerInterpreter(Class<? extends Exception> clz, ExceptionInterpreter exceptionInterpreter) {
        // Null arguments are ignored without error.
        if (clz != null && exceptionInterpreter != null) {
            mExceptionInterpreterMap.put(clz, exceptionInterpreter);
        }
    }

    @Override
    public String interpreteException(Exception exception) {
        // The exception must not be null, since getClass is called on it.
        Class<? extends Exception> clz = exception.getClass();
        ExceptionInterpreter targetExceptionInterpreter = null;

        // The loop does not stop at the first match, so the last-registered matching class wins.
        // With IOException registered before SocketTimeoutException, a SocketTimeoutException gets
        // the second interpreter; in the reverse order it gets the IOException one.
        for (Class<? extends Exception> key : mExceptionInterpreterMap.keySet()) {
            if (key.isAssignableFrom(clz))
                targetExceptionInterpreter = mExceptionInterpreterMap.get(key);
        }

        return (targetExceptionInterpreter != null) ?
            targetExceptionInterpreter.interpreteException(exception) :
            getDefaultExceptionMessage(exception);
    }

}
