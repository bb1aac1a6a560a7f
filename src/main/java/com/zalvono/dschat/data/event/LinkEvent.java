/*
 * Reports the outcome of a link step as an action string, with an exception for errors and a
 * channelId for enter; success and checkVersion carry neither.
 */
package com.zalvono.dschat.data.event;

public class LinkEvent {
    public static final String ACTION_SUCCESS = "success";
    public static final String ACTION_ERROR = "error";
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_CHECK_VERSION = "check_version";


    /**
     * Fields are public and mutable, unlike most events here; enter() relies on that to set
     * channelId after construction.
     */
    public String action;
    public int channelId;
    public Exception exception;

    private LinkEvent(String action) {
        this.action = action;
    }

    private LinkEvent(String action, Exception exception) {
        this.action = action;
        this.exception = exception;
    }

    /*
     * Static Constructor
     */
    public static LinkEvent exception(Exception exception) {
        // The exception is stored as given and may be null; nothing here checks it.
        return new LinkEvent(ACTION_ERROR, exception);
    }

    public static LinkEvent success() {
        return new LinkEvent(ACTION_SUCCESS);
    }

    public static LinkEvent enter(int channelId) {
        LinkEvent result = new LinkEvent(ACTION_ENTER);
        result.channelId = channelId;
        return result;
    }

    public static LinkEvent checkVersion() {
        return new LinkEvent(ACTION_CHECK_VERSION);
    }

}
