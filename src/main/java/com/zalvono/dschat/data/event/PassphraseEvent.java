/*
 * Carries two signals: setup() builds an ACTION_SETUP event with no payload, and allow(boolean) an
 * ACTION_ALLOW event holding the flag.
 */
package com.zalvono.dschat.data.event;

public class PassphraseEvent {

    public static final String ACTION_SETUP = "setup";
    public static final String ACTION_ALLOW = "allow";

    private String action;
    private boolean allow;

    public String action() {
        return action;
    }

    public boolean allow() {
        return allow;
    }

    /*
     * Construcotr
     */
    private PassphraseEvent(String action){
        // The one-argument constructor leaves allow false, so allow() on a setup event reads false
        // rather than a real answer.
        this.action = action;
    }

    private PassphraseEvent(String action, boolean allow){
        this.action = action;
        this.allow = allow;
    }

    /**
     * Static Constructor
     */
    public static PassphraseEvent setup() {
        return new PassphraseEvent(ACTION_SETUP);
    }

    public static PassphraseEvent allow(boolean allow) {
        return new PassphraseEvent(ACTION_ALLOW, allow);
    }
}
