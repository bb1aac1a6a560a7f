/*
 * Carries an authentication error as an immutable pair of an action string and the ApiException.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.exception.ApiException;

public class AuthEvent {
    public static final String ACTION_ERROR = "error";

    public final String action;
    public final ApiException exception;

    private AuthEvent(String action, ApiException exception) {
        this.action = action;
        this.exception = exception;
    }

    /*
     * Static constructor
     */
    public static AuthEvent error(ApiException exception) {
        // The constructor is private, so error is the only way to build one and action is always
        // ACTION_ERROR.
        return new AuthEvent(ACTION_ERROR, exception);
    }

}
