/*
 * Unchecked exception tagged with one of two integer error codes, BETA or NOT_INSTALL, read back
 * through error().
 */
package com.zalvono.dschat.data.exception;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BetaException extends RuntimeException {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BETA, NOT_INSTALL})
    public @interface Error {
    }

    public static final int BETA = 100;
    public static final int NOT_INSTALL = 101;

    private @Error
    int error;

    public BetaException(@Error int error) {
        this.error = error;
    }

    public @Error
    int error() {
        return error;
    }
}
