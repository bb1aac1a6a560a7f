package com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters;

import com.zalvono.sylib.syapi.webapi.net.exceptions.NotLoginException;

/**
 * Gives short and long messages for login failures; both return an empty string for null in the
 * base implementation.
 */
public interface LoginExceptionInterpreter extends ExceptionInterpreter {
    // Short form of the login error message
    String interpreteNotLoginExceptionForShort(final NotLoginException ne);

    // Descriptive form of the login error message
    String interpreteNotLoginExceptionForLong(final NotLoginException ne);
}
