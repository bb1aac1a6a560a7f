/*
 * Wraps any exception as an IOException with the same message, keeping the original reachable
 * through getException.
 */
package com.zalvono.sylib.syapi.webapi.net.exceptions;

import java.io.IOException;

/**
 * Convert general exception to IOException.
 *
 */
public class GeneralExceptionAsIOException extends IOException {
    private Exception mException;

    public GeneralExceptionAsIOException(Exception e) {
        super(e.getMessage());

        mException = e;
    }

    public Exception getException() {
        return mException;
    }
}
