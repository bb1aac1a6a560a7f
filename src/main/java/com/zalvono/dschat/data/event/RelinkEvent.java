/*
 * Reports the state of a relink attempt: connecting and success carry only the action, while
 * exception(Throwable) also carries the error.
 */
package com.zalvono.dschat.data.event;

public class RelinkEvent {
    public static final String ACTION_ERROR = "error";
    public static final String ACTION_SUCCESS = "success";
    public static final String ACTION_CONNECTING= "connecting";

    /**
     * Fields are public and non-final, so they can be read and reassigned directly as well as
     * through the accessors.
     */
    public String action;
    public Throwable exception;

    private RelinkEvent(String action) {
        this.action = action;
    }

    private RelinkEvent(String action, Throwable exception) {
        this.action = action;
        this.exception = exception;
    }

    public String action() {
        return action;
    }

    public Throwable exception() {
        return exception;
    }

    /*
     * Static Constructor
     */
    public static RelinkEvent exception(Throwable exception) {
        // The Throwable is stored as given; exception() is null for the other two actions.
        return new RelinkEvent(ACTION_ERROR, exception);
    }

    public static RelinkEvent success() {
        return new RelinkEvent(ACTION_SUCCESS);
    }

    public static RelinkEvent connecting() {
        return new RelinkEvent(ACTION_CONNECTING);
    }
}
