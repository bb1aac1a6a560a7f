package com.zalvono.sylib.syapi.webapi.net.exceptions;

/**
 * No saved connection could be read back. Unchecked, since RealWorkEnvironment's short
 * constructor does not declare it.
 */
public class ConnectionDataNotFoundException extends RuntimeException {
    public ConnectionDataNotFoundException() {
        // A fixed message and no cause.
        super("connection data not found");
    }
}
