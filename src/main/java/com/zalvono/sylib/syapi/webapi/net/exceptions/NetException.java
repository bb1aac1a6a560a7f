package com.zalvono.sylib.syapi.webapi.net.exceptions;

/**
 * Exception for any network errors
 *
 * NetException is the base exception class for all network errors
 *
 */
public class NetException extends Exception {
    /**
     * Base type for network errors, so callers can catch them all at once.
     */
    public NetException() {
        super();
    }
    public NetException(String msg) {
        super(msg);
    }
}
