package com.zalvono.sylib.sycertificatemanager.eventbus;

/**
 * Posted on the EventBus when the "view certificate" span in the trust dialog is tapped.
 */
public class CertificateSpanEvent {
    /**
     * The only action defined here. Receivers compare the action field against it.
     */
    public static final String ACTION_CLICK = "click";

    public final String action;

    public CertificateSpanEvent(String action) {
        this.action = action;
    }
}
