package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

/**
 * Turns an exception into a message for the user.
 */
public interface ExceptionInterpreter {
    /**
     * The base implementations give the generic connection-failed text for any exception.
     */
    String interpreteException(Exception exception);
}
