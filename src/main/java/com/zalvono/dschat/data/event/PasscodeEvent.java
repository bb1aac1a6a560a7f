/*
 * Signals a key update with an action string and no payload; keyUpdate() is the only way to create
 * one.
 */
package com.zalvono.dschat.data.event;

public class PasscodeEvent {

    public static final String ACTION_KEY_UPDATE = "key_update";

    private String action;
    public String action() {
        return action;
    }

    /*
     * Construcotr
     */
    private PasscodeEvent(String action){
        this.action = action;
    }

    /**
     * Static Constructor
     */
    public static PasscodeEvent keyUpdate() {
        return new PasscodeEvent(ACTION_KEY_UPDATE);
    }
}
