/*
 * Wraps a single action string; it has a public constructor and no static factories, so callers
 * pass one of the constants directly.
 */
package com.zalvono.dschat.data.event;

public class PreferenceEvent {
    public static final String ACTION_SEND_BY_ENTER = "send_by_enter";
    public static final String ACTION_ERROR = "error";

    private String action;

    public PreferenceEvent(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
