/*
 * Signals a finished upload with no payload. uploadSuccess is the only factory, so action is
 * always ACTION_SUCCESS.
 */
package com.zalvono.dschat.data.event;

public class UploadEvent {

    public final static String ACTION_SUCCESS = "upload_success";

    private String action;

    public String action() {
        return action;
    }

    private UploadEvent(String action) {
        this.action = action;
    }

    public static UploadEvent uploadSuccess() {
        return new UploadEvent(ACTION_SUCCESS);
    }
}
