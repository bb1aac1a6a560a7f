/*
 * Carries an on/off flag under a single action: both factories use ACTION_ENABLE and differ only
 * in enable, true from enable() and false from disable().
 */
package com.zalvono.dschat.data.event;

public class GuestEvent {
    public static final String ACTION_ENABLE = "enable";

    private boolean enable;

    private final String action;

    private GuestEvent(String action, boolean enable) {
        this.action = action;
        this.enable = enable;
    }

    public String action() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }

    public static GuestEvent enable() {
        return new GuestEvent(ACTION_ENABLE, true);
    }

    public static GuestEvent disable() {
        return new GuestEvent(ACTION_ENABLE, false);
    }

}
