/*
 * Unchecked exception carrying a message for Sodium failures; callers need not declare it.
 */
package com.zalvono.dschat.data.exception;

/**
 * Sodium related exception
 */

public class SodiumException extends RuntimeException {

    public SodiumException(String message) {
        super(message);
    }
}
